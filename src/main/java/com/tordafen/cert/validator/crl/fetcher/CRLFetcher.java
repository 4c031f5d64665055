package com.tordafen.cert.validator.crl.fetcher;

/**
 * Gets CRLs from the URIs of CRL distribution points.
 */
public interface CRLFetcher
{
    /**
     * Order among fetchers: the highest priority is tried first.
     */
    int getPriority();

    boolean canProcessURI(String uri);

    /**
     * True when the fetcher can tell the last modification time of the CRL at this URI.
     */
    boolean canProcessLastModified(String uri);

    /**
     * Last modification time of the CRL at this URI in milliseconds, 0 when unknown.
     */
    long getLastModified(String uri) throws CRLFetcherException;

    /**
     * Size in bytes of the CRL at this URI, -1 when unknown.
     */
    long getContentLength(String uri) throws CRLFetcherException;

    /**
     * Gets the CRL, or null when it has not been modified since the parameters' last modified date.
     */
    CRLFetcherResult getCRL(CRLFetcherParameters params) throws CRLFetcherException;
}
