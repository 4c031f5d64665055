package com.tordafen.lp7.signature;

/**
 * Service provider interface of {@link LP7CounterSignatureFactory}.
 */
public abstract class LP7CounterSignatureFactorySpi extends LP7SignatureFactorySpi {

	/** The signature to counter sign. */
	protected LP7CounterSignable signatureCounterSigned;
}
