package com.tordafen.crl.exceptions;

import java.security.cert.CRLException;

/**
 * Thrown when a CRL is expired.
 */
public class CRLExpiredException extends CRLException {

    private static final long serialVersionUID = 1L;

    public CRLExpiredException() {
        super("The CRL is expired.");
    }
}
