package com.tordafen.cert.validator.crl;

/**
 * Thrown when a CRL to download is larger than the size permitted.
 */
public class CRLSizeLimitExceededException extends Exception
{
    private static final long serialVersionUID = -5106553447297415839L;

    private long contentLength;

    private long maxSizePermitted;

    private String uri;

    private CRLDistributionPoint distributionPoint;

    public CRLSizeLimitExceededException(String message, long contentLength, long maxSizePermitted,
            String uri, CRLDistributionPoint distributionPoint)
    {
        super(message);
        this.contentLength = contentLength;
        this.maxSizePermitted = maxSizePermitted;
        this.uri = uri;
        this.distributionPoint = distributionPoint;
    }

    public long getContentLength()
    {
        return contentLength;
    }

    public long getMaxSizePermitted()
    {
        return maxSizePermitted;
    }

    public String getURI()
    {
        return uri;
    }

    public CRLDistributionPoint getDistributionPoint()
    {
        return distributionPoint;
    }
}
