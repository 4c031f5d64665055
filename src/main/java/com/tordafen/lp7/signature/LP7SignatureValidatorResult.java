package com.tordafen.lp7.signature;

import java.security.cert.CertPathValidatorResult;

/**
 * Result of a successful signature validation.
 */
public class LP7SignatureValidatorResult {

	private LP7Signature signature;
	private CertPathValidatorResult certPathValidatorResult;

	public LP7SignatureValidatorResult(LP7Signature signature, CertPathValidatorResult certPathValidatorResult) {
		this.signature = signature;
		this.certPathValidatorResult = certPathValidatorResult;
	}

	public LP7Signature getSignature() {
		return signature;
	}

	/** The result of the certificate path check, or null when it was not run. */
	public CertPathValidatorResult getCertPathValidatorResult() {
		return certPathValidatorResult;
	}
}
