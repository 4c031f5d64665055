/*
 * Builds the factory that produces independent content signatures: the provider's SPI receives the
 * signed data here and the common signed attributes through the base class, and generation or
 * loading then runs on that same SPI.
 */
package com.tordafen.lp7.signature;

import com.tordafen.lp7.LP7Provider;
import com.tordafen.lp7.content.LP7SignedData;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;

/**
 * Engine of the "LP7IndependentSignatureFactory" service.
 */
public class LP7IndependentSignatureFactory extends LP7SignatureFactory {

	private final LP7IndependentSignatureFactorySpi spi;

	private LP7IndependentSignatureFactory(LP7IndependentSignatureFactorySpi spi) {
		super(spi);
		// The same SPI object is handed to the base class, so both sets of setters fill one shared
		// state.
		this.spi = spi;
	}

	public static LP7IndependentSignatureFactory getInstance(String providerName) throws NoSuchProviderException, NoSuchAlgorithmException {
		return getInstance(LP7Provider.getProvider(providerName));
	}

	public static LP7IndependentSignatureFactory getInstance(Provider provider) throws NoSuchAlgorithmException {
		return new LP7IndependentSignatureFactory((LP7IndependentSignatureFactorySpi) LP7Provider.newSpi(provider, "LP7IndependentSignatureFactory"));
	}

	/** The content to sign. */
	public void setSignedData(LP7SignedData signedData) {
		spi.signedData = signedData;
	}
}
