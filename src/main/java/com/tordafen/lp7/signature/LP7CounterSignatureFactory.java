package com.tordafen.lp7.signature;

import com.tordafen.lp7.LP7Provider;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;

/**
 * Engine of the "LP7CounterSignatureFactory" service. The generated counter signature is not
 * attached: the caller adds it with {@link LP7CounterSignable#addCounterSignature}.
 */
public class LP7CounterSignatureFactory extends LP7SignatureFactory {

	private final LP7CounterSignatureFactorySpi spi;

	private LP7CounterSignatureFactory(LP7CounterSignatureFactorySpi spi) {
		super(spi);
		this.spi = spi;
	}

	public static LP7CounterSignatureFactory getInstance(String providerName) throws NoSuchProviderException, NoSuchAlgorithmException {
		return getInstance(LP7Provider.getProvider(providerName));
	}

	public static LP7CounterSignatureFactory getInstance(Provider provider) throws NoSuchAlgorithmException {
		return new LP7CounterSignatureFactory((LP7CounterSignatureFactorySpi) LP7Provider.newSpi(provider, "LP7CounterSignatureFactory"));
	}

	/** The signature to counter sign. */
	public void setCounterSignedSignature(LP7CounterSignable signature) {
		spi.signatureCounterSigned = signature;
	}
}
