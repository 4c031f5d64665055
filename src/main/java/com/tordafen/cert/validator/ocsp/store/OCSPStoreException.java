/*
 * Checked exception that OCSP response store operations use to report failures, with constructors
 * for an optional message and cause.
 */
package com.tordafen.cert.validator.ocsp.store;

public class OCSPStoreException extends Exception {

    private static final long serialVersionUID = -8521161771080453170L;

    public OCSPStoreException() {
    }

    public OCSPStoreException(String message, Throwable cause) {
        super(message, cause);
    }

    public OCSPStoreException(String message) {
        super(message);
    }

    public OCSPStoreException(Throwable cause) {
        super(cause);
    }
}
