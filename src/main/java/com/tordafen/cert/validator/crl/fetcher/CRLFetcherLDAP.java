/*
 * Fetches CRLs from LDAP. search splits the URI into server, base DN and attribute, connects
 * anonymously through JNDI, runs a subtree search for entries that have the attribute and returns
 * the first binary value found. No modification time is available, so getLastModified gives 0, and
 * getContentLength runs the same full search only to measure the bytes.
 */
package com.tordafen.cert.validator.crl.fetcher;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Gets CRLs from LDAP URLs such as ldap://host:port/cn=CA,o=Org?certificateRevocationList;binary
 * with an anonymous subtree search under the (URL-decoded) base DN for the CRL attribute.
 */
public class CRLFetcherLDAP implements CRLFetcher
{
    private static final String DEFAULT_ATTRIBUTE = "certificateRevocationList;binary";

    private int connectionTimeout = 3000;

    private int readTimeout = 4000;

    public void setConnectionTimeout(int timeout)
    {
        this.connectionTimeout = timeout;
    }

    public void setReadTimeout(int timeout)
    {
        this.readTimeout = timeout;
    }

    public int getPriority()
    {
        // Lowest priority, so HTTP distribution points are tried before LDAP ones.
        return 0;
    }

    public boolean canProcessURI(String uri)
    {
        return uri != null && uri.regionMatches(true, 0, "ldap://", 0, 7);
    }

    public boolean canProcessLastModified(String uri)
    {
        return false;
    }

    public long getLastModified(String uri) throws CRLFetcherException
    {
        return 0L;
    }

    /**
     * LDAP tells no size before the search, so the CRL is read to measure it.
     */
    public long getContentLength(String uri) throws CRLFetcherException
    {
        return search(uri).length;
    }

    public CRLFetcherResult getCRL(CRLFetcherParameters params) throws CRLFetcherException
    {
        return CRLFetcherResult.create(search(params.getURI()), null, params);
    }

    private byte[] search(String uri) throws CRLFetcherException
    {
        String rest = uri.substring("ldap://".length());
        int slash = rest.indexOf('/');
        // Without a slash the base DN stays empty and the default attribute is used.
        String server = "ldap://" + (slash == -1 ? rest : rest.substring(0, slash));
        String baseDN = "";
        String attribute = DEFAULT_ATTRIBUTE;
        if (slash != -1) {
            String path = rest.substring(slash + 1);
            int query = path.indexOf('?');
            if (query != -1) {
                String attributes = path.substring(query + 1);
                int end = attributes.indexOf('?');
                attributes = end == -1 ? attributes : attributes.substring(0, end);
                if (attributes.length() > 0) {
                    attribute = attributes.split(",")[0];
                }
                path = path.substring(0, query);
            }
            try {
                // URL decoding turns percent escapes back into characters and, as URLDecoder does,
                // a plus sign into a space.
                baseDN = URLDecoder.decode(path, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new CRLFetcherException("Cannot decode the base DN of " + uri, e);
            }
        }
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, server);
        env.put(Context.SECURITY_AUTHENTICATION, "none");
        env.put("com.sun.jndi.ldap.connect.timeout", Integer.toString(connectionTimeout));
        env.put("com.sun.jndi.ldap.read.timeout", Integer.toString(readTimeout));
        // Naming the attribute as binary makes JNDI return its value as a byte array rather than a
        // string, which the instanceof test below relies on.
        env.put("java.naming.ldap.attributes.binary", attribute);
        DirContext context = null;
        NamingEnumeration<SearchResult> results = null;
        try {
            context = new InitialDirContext(env);
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            controls.setReturningAttributes(new String[] { attribute });
            // The filter matches any entry that has the attribute at all.
            results = context.search(baseDN, "(" + attribute + "=*)", controls);
            while (results.hasMore()) {
                Attribute crlAttribute = results.next().getAttributes().get(attribute);
                // Only the first value of the first entry holding a byte array is returned; other
                // entries are skipped, and finding none ends in the exception below, which passes
                // the NamingException catch unwrapped.
                if (crlAttribute != null && crlAttribute.get() instanceof byte[]) {
                    return (byte[]) crlAttribute.get();
                }
            }
            throw new CRLFetcherException("No CRL found at " + uri);
        } catch (NamingException e) {
            throw new CRLFetcherException("LDAP search failed for " + uri, e);
        } finally {
            // Close errors are ignored so they cannot replace the result or the exception already
            // on its way out.
            if (results != null) {
                try {
                    results.close();
                } catch (NamingException ignored) {
                }
            }
            if (context != null) {
                try {
                    context.close();
                } catch (NamingException ignored) {
                }
            }
        }
    }
}
