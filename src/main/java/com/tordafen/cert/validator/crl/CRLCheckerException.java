/*
 * CRL-specific form of RevocationCheckerException. Each constructor passes its ErrorBundle message
 * and int error code unchanged to the superclass, together with no cause, one cause, or a list of
 * causes.
 */
package com.tordafen.cert.validator.crl;

import com.tordafen.cert.validator.RevocationCheckerException;

import java.util.List;

import org.bouncycastle.i18n.ErrorBundle;

public class CRLCheckerException extends RevocationCheckerException 
{
    private static final long serialVersionUID = 6492936747999679901L;

    public CRLCheckerException(
        ErrorBundle     errorMessage,
        int        errorCode)
    {
        super(errorMessage, errorCode);
    }

    public CRLCheckerException(
        ErrorBundle     errorMessage,
        int        errorCode,
        Throwable  cause)
    {
        super(errorMessage, errorCode, cause);
    }

    /**
     * Variant for several underlying failures that are gathered into one list.
     */
    public CRLCheckerException(
        ErrorBundle     errorMessage,
        int        errorCode,
        List<Throwable>  causes)
    {
        super(errorMessage, errorCode, causes);
    }
}
