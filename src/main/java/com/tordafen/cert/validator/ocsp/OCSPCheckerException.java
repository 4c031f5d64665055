/*
 * Exception for failed OCSP revocation checks. Each constructor passes the error bundle and
 * numeric code unchanged to RevocationCheckerException.
 */
package com.tordafen.cert.validator.ocsp;

import com.tordafen.cert.validator.RevocationCheckerException;

import java.util.List;

import org.bouncycastle.i18n.ErrorBundle;

public class OCSPCheckerException extends RevocationCheckerException {

	private static final long serialVersionUID = 8137823239057748045L;

	public OCSPCheckerException(final ErrorBundle errorMessage, final int errorCode) {
		super(errorMessage, errorCode);
	}

    public OCSPCheckerException(ErrorBundle errorMessage, int errorCode, Throwable cause) {
        super(errorMessage, errorCode, cause);
    }
    
    /**
     * Carries a list of throwables instead of a single cause.
     */
    public OCSPCheckerException(final ErrorBundle errorMessage, final int errorCode, final List<Throwable> certificateValidationExceptions) {
        super(errorMessage, errorCode, certificateValidationExceptions);
    }

}
