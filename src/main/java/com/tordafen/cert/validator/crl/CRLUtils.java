package com.tordafen.cert.validator.crl;

import com.tordafen.cert.validator.crl.fetcher.CRLFetcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders CRL fetchers and distribution point URIs.
 */
public class CRLUtils
{
    private static final String[] SCHEMES = { "http:", "https:", "ldap:" };

    /**
     * A new list of the fetchers, highest priority first (stable for equal priorities).
     */
    public static List<CRLFetcher> sortCRLFetchers(List<CRLFetcher> crlFetchers)
    {
        List<CRLFetcher> sorted = new ArrayList<CRLFetcher>(crlFetchers);
        Collections.sort(sorted, new Comparator<CRLFetcher>() {
            public int compare(CRLFetcher f1, CRLFetcher f2) {
                return Integer.compare(f2.getPriority(), f1.getPriority());
            }
        });
        return sorted;
    }

    /**
     * A new list of the URIs without duplicates: HTTP first, then HTTPS, LDAP and the others,
     * each group in its given order.
     */
    public static List<String> sortDistributionPointURIs(List<String> uris)
    {
        List<String> sorted = new ArrayList<String>();
        for (String uri : uris) {
            if (!sorted.contains(uri)) {
                sorted.add(uri);
            }
        }
        Collections.sort(sorted, new Comparator<String>() {
            public int compare(String u1, String u2) {
                return Integer.compare(rank(u1), rank(u2));
            }
        });
        return sorted;
    }

    private static int rank(String uri)
    {
        for (int index = 0; index < SCHEMES.length; index++) {
            if (uri.regionMatches(true, 0, SCHEMES[index], 0, SCHEMES[index].length())) {
                return index;
            }
        }
        return SCHEMES.length;
    }
}
