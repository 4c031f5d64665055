/*
 * Adds a setter for the signed content to the inherited LP7SignatureFactory. Its Spi is the one a
 * provider registers under "LP7AppellationSignatureFactory".
 */
package com.tordafen.lp7.signature;

import com.tordafen.lp7.LP7Provider;
import com.tordafen.lp7.content.LP7SignedData;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;

/**
 * Engine of the "LP7AppellationSignatureFactory" service.
 */
public class LP7AppellationSignatureFactory extends LP7SignatureFactory {

	/**
	 * Kept with its own type, next to the reference given to super, so that setSignedData can
	 * reach the signedData field that the base Spi lacks.
	 */
	private final LP7AppellationSignatureFactorySpi spi;

	private LP7AppellationSignatureFactory(LP7AppellationSignatureFactorySpi spi) {
		super(spi);
		this.spi = spi;
	}

	public static LP7AppellationSignatureFactory getInstance(String providerName) throws NoSuchProviderException, NoSuchAlgorithmException {
		return getInstance(LP7Provider.getProvider(providerName));
	}

	public static LP7AppellationSignatureFactory getInstance(Provider provider) throws NoSuchAlgorithmException {
		return new LP7AppellationSignatureFactory((LP7AppellationSignatureFactorySpi) LP7Provider.newSpi(provider, "LP7AppellationSignatureFactory"));
	}

	/** The content to sign. */
	public void setSignedData(LP7SignedData signedData) {
		// The Spi keeps this value until it is set again.
		spi.signedData = signedData;
	}
}
