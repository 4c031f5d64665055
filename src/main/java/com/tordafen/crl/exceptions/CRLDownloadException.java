package com.tordafen.crl.exceptions;

import java.security.cert.CRLException;

/**
 * Thrown when a CRL can't be downloaded from its URI.
 */
public class CRLDownloadException extends CRLException {

    private static final long serialVersionUID = 1L;

    public CRLDownloadException(String uri) {
        super("Unable to download the CRL from " + uri);
    }
}
