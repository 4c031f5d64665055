/*
 * The abstract validation step that each provider implements behind the validator engine.
 */
package com.tordafen.lp7.signature;

import java.security.cert.CertPathValidatorException;

/**
 * Service provider interface of {@link LP7SignatureValidator}.
 */
public abstract class LP7SignatureValidatorSpi {

	/**
	 * Receives the engine's arguments unchanged, so parameters may be null.
	 */
	public abstract LP7SignatureValidatorResult engineValidate(LP7Signature signature, LP7SignatureValidatorParameters parameters)
			throws CertPathValidatorException, LP7SignatureValidatorException;
}
