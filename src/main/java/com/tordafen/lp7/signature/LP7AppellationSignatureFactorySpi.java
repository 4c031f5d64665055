package com.tordafen.lp7.signature;

import com.tordafen.lp7.content.LP7SignedData;

/**
 * Service provider interface of {@link LP7AppellationSignatureFactory}.
 */
public abstract class LP7AppellationSignatureFactorySpi extends LP7SignatureFactorySpi {

	/** The content to sign. */
	protected LP7SignedData signedData;
}
