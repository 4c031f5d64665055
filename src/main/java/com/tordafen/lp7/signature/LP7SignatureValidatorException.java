package com.tordafen.lp7.signature;

import java.security.GeneralSecurityException;

/**
 * Thrown when a signature does not pass its validation.
 */
public class LP7SignatureValidatorException extends GeneralSecurityException {

	private static final long serialVersionUID = 1L;

	public LP7SignatureValidatorException(String message) {
		super(message);
	}

	public LP7SignatureValidatorException(String message, Throwable cause) {
		super(message, cause);
	}
}
