/*
 * Wraps a provider's commitment type indication SPI: the caller stores an OID on the SPI, and
 * generate then asks the SPI to build the attribute from it.
 */
package com.tordafen.lp7.signature.signedattributes.cti;

import com.tordafen.lp7.LP7Provider;
import com.tordafen.lp7.signature.LP7SignatureException;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;

/**
 * Engine of the "LP7CommitmentTypeIndicationFactory" service.
 */
public class LP7CommitmentTypeIndicationFactory {

	private final LP7CommitmentTypeIndicationFactorySpi spi;

	private LP7CommitmentTypeIndicationFactory(LP7CommitmentTypeIndicationFactorySpi spi) {
		this.spi = spi;
	}

	public static LP7CommitmentTypeIndicationFactory getInstance(String providerName) throws NoSuchProviderException, NoSuchAlgorithmException {
		return getInstance(LP7Provider.getProvider(providerName));
	}

	public static LP7CommitmentTypeIndicationFactory getInstance(Provider provider) throws NoSuchAlgorithmException {
		// The SPI found under this service name is cast to the expected type, so a provider
		// registering another class fails here with a ClassCastException.
		return new LP7CommitmentTypeIndicationFactory((LP7CommitmentTypeIndicationFactorySpi) LP7Provider.newSpi(provider, "LP7CommitmentTypeIndicationFactory"));
	}

	/** OID of the commitment type, e.g. 1.2.840.113549.1.9.16.6.5 (proof of approval). */
	public void setCommitmentTypeId(String commitmentTypeId) {
		// Stored without checking, and a later call replaces it.
		spi.commitmentTypeId = commitmentTypeId;
	}

	public LP7CommitmentTypeIndication generate() throws LP7SignatureException {
		return spi.engineGenerate();
	}
}
