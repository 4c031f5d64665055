package com.tordafen.xlp7.exceptions;

import java.security.cert.Certificate;

/**
 * Exception thrown when a certificate path is invalid.
 */
public class LP7InvalidCertificatePathException extends LP7Exception {
    
    private Certificate[] certificatePath;
    
    /**
     * Constructor.
     * @param message the error message
     * @param path the certificate path
     */
    public LP7InvalidCertificatePathException(String message, 
            Certificate[] path) {
        super(message);
        // The array is stored by reference, not copied, so later changes by the caller show
        // through getCertificatePath().
        this.certificatePath = path;
    }

    /**
     * Constructor.
     * @param message the error message
     * @param path the certificate path
     * @param e the underlying exception
     */
    public LP7InvalidCertificatePathException(String message, 
            Certificate[] path,
            Exception e) {
        // The cause goes through LP7Exception, so it is read with getUnderlyingException(), not
        // getCause().
        super(message, e);
        this.certificatePath = path;
    }

    /**
     * The certificate path.
     * @return the certificate path
     */
    public Certificate[] getCertificatePath() {
        return this.certificatePath;
    }
}
