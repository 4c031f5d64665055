package com.tordafen.cert.validator.crl.store;

/**
 * Thrown when a CRL store cannot be read or changed.
 */
public class CRLStoreException extends Exception
{
    private static final long serialVersionUID = 1840937046622738011L;

    public CRLStoreException(String message)
    {
        super(message);
    }

    public CRLStoreException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
