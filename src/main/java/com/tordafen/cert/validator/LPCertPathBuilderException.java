package com.tordafen.cert.validator;

import java.security.cert.CertPathBuilderException;

/**
 * Thrown by LPCertPathBuilder when no certificate path can be built.
 */
public class LPCertPathBuilderException extends CertPathBuilderException
{
    private static final long serialVersionUID = 4380934518406346371L;

    public LPCertPathBuilderException(String message)
    {
        super(message);
    }

    public LPCertPathBuilderException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
