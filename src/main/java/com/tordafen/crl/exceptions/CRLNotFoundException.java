package com.tordafen.crl.exceptions;

import java.security.cert.CRLException;

/**
 * Thrown when no CRL is found.
 */
public class CRLNotFoundException extends CRLException {

    private static final long serialVersionUID = 1L;

    public CRLNotFoundException() {
        super("The CRL was not found.");
    }
}
