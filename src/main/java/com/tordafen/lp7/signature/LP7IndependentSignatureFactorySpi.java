package com.tordafen.lp7.signature;

import com.tordafen.lp7.content.LP7SignedData;

/**
 * Service provider interface of {@link LP7IndependentSignatureFactory}.
 */
public abstract class LP7IndependentSignatureFactorySpi extends LP7SignatureFactorySpi {

	/** The content to sign. */
	protected LP7SignedData signedData;
}
