package com.tordafen.cert.validator.crl.fetcher;

import java.util.Date;

/**
 * What to fetch: the URI, the digest algorithm (OID) for the downloaded bytes, the provider and
 * the last modified date of the copy already held (null: always download).
 */
public class CRLFetcherParameters
{
    private String uri;

    private String digestAlgorithmOID;

    private String provider;

    private Date lastModified;

    public CRLFetcherParameters(String uri)
    {
        this.uri = uri;
    }

    public String getURI()
    {
        return uri;
    }

    public String getDigestAlgorithmOID()
    {
        return digestAlgorithmOID;
    }

    public void setDigestAlgorithmOID(String digestAlgorithmOID)
    {
        this.digestAlgorithmOID = digestAlgorithmOID;
    }

    public String getProvider()
    {
        return provider;
    }

    public void setProvider(String provider)
    {
        this.provider = provider;
    }

    public Date getLastModified()
    {
        return lastModified;
    }

    public void setLastModified(Date lastModified)
    {
        this.lastModified = lastModified;
    }
}
