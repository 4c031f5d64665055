package com.tordafen.commons.cert;

import java.util.Iterator;
import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * Tools on distinguished names written as strings.
 */
public class CertTools {

    /**
     * Returns true if the DN is written from the most general RDN to the most specific one
     * (e.g. {@code C=FR,O=Test,CN=CA}), the reverse of the LDAP string order.
     */
    public static boolean isDNReversed(String dn) {
        try {
            List rdns = new LdapName(dn).getRdns(); // rightmost RDN first
            return rdns.size() > 1 && isGeneral((Rdn) rdns.get(rdns.size() - 1)) && !isGeneral((Rdn) rdns.get(0));
        } catch (InvalidNameException e) {
            return false;
        }
    }

    /**
     * Returns the DN with its RDNs in the reverse order, or the DN itself when it cannot be parsed.
     */
    public static String reverseDN(String dn) {
        try {
            StringBuffer sb = new StringBuffer();
            for (Iterator it = new LdapName(dn).getRdns().iterator(); it.hasNext();) {
                sb.append(it.next());
                if (it.hasNext()) {
                    sb.append(',');
                }
            }
            return sb.toString();
        } catch (InvalidNameException e) {
            return dn;
        }
    }

    /** Country and domain components stand at the general end of a DN. */
    private static boolean isGeneral(Rdn rdn) {
        return rdn.getType().equalsIgnoreCase("C") || rdn.getType().equalsIgnoreCase("DC");
    }
}
