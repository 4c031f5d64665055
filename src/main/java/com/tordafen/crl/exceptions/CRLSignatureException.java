package com.tordafen.crl.exceptions;

import java.security.cert.CRLException;

/**
 * Thrown when the CRL signature is not valid.
 */
public class CRLSignatureException extends CRLException {

    private static final long serialVersionUID = 1L;

    public CRLSignatureException(String message) {
        super(message);
    }
}
