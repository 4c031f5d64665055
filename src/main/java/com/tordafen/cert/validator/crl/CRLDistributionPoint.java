package com.tordafen.cert.validator.crl;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.X509Principal;

/**
 * A CRL distribution point of a certificate (from its CRLDistributionPoints extension or given by
 * the caller): its URIs, the reasons it covers and its CRL issuer.
 */
public class CRLDistributionPoint
{
    private DistributionPoint distributionPoint;

    private X509Certificate certificate;

    public CRLDistributionPoint(DistributionPoint distributionPoint, X509Certificate certificate)
    {
        this.distributionPoint = distributionPoint;
        this.certificate = certificate;
    }

    public DistributionPoint getDistributionPoint()
    {
        return distributionPoint;
    }

    /**
     * The reasons of the distribution point, or every reason when it names none.
     */
    public ReasonsMask getReasons()
    {
        if (distributionPoint.getReasons() == null) {
            return ReasonsMask.allReasons;
        }
        return new ReasonsMask(distributionPoint.getReasons().intValue());
    }

    /**
     * The URIs of the full name, a dNSName given as an LDAP URI. A new list on each call.
     */
    public List<String> getURIs()
    {
        List<String> uris = new ArrayList<String>();
        DistributionPointName dpName = distributionPoint.getDistributionPoint();
        if (dpName == null || dpName.getType() != DistributionPointName.FULL_NAME) {
            return uris;
        }
        GeneralName[] names = GeneralNames.getInstance(dpName.getName()).getNames();
        for (int index = 0; index < names.length; index++) {
            if (names[index].getTagNo() == GeneralName.uniformResourceIdentifier) {
                uris.add(DERIA5String.getInstance(names[index].getName()).getString());
            } else if (names[index].getTagNo() == GeneralName.dNSName) {
                uris.add("ldap://" + DERIA5String.getInstance(names[index].getName()).getString());
            }
        }
        return uris;
    }

    /**
     * The directory name of the cRLIssuer field, or null when there is none.
     */
    public X509Principal getCRLIssuer()
    {
        GeneralNames crlIssuer = distributionPoint.getCRLIssuer();
        if (crlIssuer == null) {
            return null;
        }
        GeneralName[] names = crlIssuer.getNames();
        for (int index = 0; index < names.length; index++) {
            if (names[index].getTagNo() == GeneralName.directoryName) {
                return new X509Principal(X509Name.getInstance(names[index].getName()));
            }
        }
        return null;
    }

    public String toString()
    {
        return "URIs: " + getURIs() + "\nReasons: " + getReasons() + "\nCRL issuer: " + getCRLIssuer()
                + "\nCertificate: " + (certificate == null ? null : certificate.getSubjectX500Principal());
    }
}
