package com.tordafen.crl.exceptions;

import java.security.cert.CRLException;

/**
 * Thrown when the CRL issuer certificate path is not valid.
 */
public class CRLIssuerCertPathException extends CRLException {

    private static final long serialVersionUID = 1L;

    public CRLIssuerCertPathException(String message) {
        super(message);
    }
}
