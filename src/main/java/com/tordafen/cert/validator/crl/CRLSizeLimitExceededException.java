package com.tordafen.cert.validator.crl;

/**
 * Thrown when a CRL to download is larger than the size permitted.
 */
public class CRLSizeLimitExceededException extends Exception
{
    private static final long serialVersionUID = -5106553447297415839L;

    public CRLSizeLimitExceededException(String message, long contentLength, long maxSizePermitted,
            String uri, CRLDistributionPoint distributionPoint)
    {
        super(message);
    }
}
