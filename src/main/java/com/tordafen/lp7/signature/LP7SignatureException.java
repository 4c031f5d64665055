package com.tordafen.lp7.signature;

import com.tordafen.lp7.LP7Exception;

/**
 * Thrown when a signature cannot be generated, loaded or changed.
 */
public class LP7SignatureException extends LP7Exception {

	private static final long serialVersionUID = 1L;

	public LP7SignatureException(String message) {
		super(message);
	}

	public LP7SignatureException(String message, Throwable cause) {
		super(message, cause);
	}
}
