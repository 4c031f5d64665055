package com.tordafen.crl.exceptions;

import java.security.cert.CRLException;

/**
 * Thrown when the CRL issuer certificate can't be found.
 */
public class CRLIssuerCertificateNotFoundException extends CRLException {

    private static final long serialVersionUID = 1L;

    public CRLIssuerCertificateNotFoundException() {
        super("The CRL issuer certificate was not found.");
    }
}
