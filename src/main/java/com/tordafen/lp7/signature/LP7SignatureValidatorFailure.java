package com.tordafen.lp7.signature;

/**
 * Output of a failed signature validation within a document validation.
 */
public class LP7SignatureValidatorFailure {

	private LP7Signature signature;
	private Exception exception;

	public LP7SignatureValidatorFailure(LP7Signature signature, Exception exception) {
		this.signature = signature;
		this.exception = exception;
	}

	public LP7Signature getSignature() {
		return signature;
	}

	public Exception getException() {
		return exception;
	}
}
