/*
 * Reports that a CRL could not be reached, downloaded, found or parsed; the optional cause carries
 * the underlying error.
 */
package com.tordafen.cert.validator.crl.fetcher;

/**
 * Thrown when a CRL cannot be fetched.
 */
public class CRLFetcherException extends Exception
{
    private static final long serialVersionUID = -2474319612018325573L;

    public CRLFetcherException(String message)
    {
        super(message);
    }

    public CRLFetcherException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
