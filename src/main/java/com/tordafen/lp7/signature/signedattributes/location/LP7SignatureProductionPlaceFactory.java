/*
 * Collects the optional country, locality and postal address lines on the provider's SPI, and
 * generate then has the SPI turn whatever has been set into a production place attribute.
 */
package com.tordafen.lp7.signature.signedattributes.location;

import com.tordafen.lp7.LP7Provider;
import com.tordafen.lp7.signature.LP7SignatureException;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;

/**
 * Engine of the "LP7SignatureProductionPlaceFactory" service.
 */
public class LP7SignatureProductionPlaceFactory {

	private final LP7SignatureProductionPlaceFactorySpi spi;

	private LP7SignatureProductionPlaceFactory(LP7SignatureProductionPlaceFactorySpi spi) {
		this.spi = spi;
	}

	public static LP7SignatureProductionPlaceFactory getInstance(String providerName) throws NoSuchProviderException, NoSuchAlgorithmException {
		return getInstance(LP7Provider.getProvider(providerName));
	}

	public static LP7SignatureProductionPlaceFactory getInstance(Provider provider) throws NoSuchAlgorithmException {
		return new LP7SignatureProductionPlaceFactory((LP7SignatureProductionPlaceFactorySpi) LP7Provider.newSpi(provider, "LP7SignatureProductionPlaceFactory"));
	}

	public void setCountryName(String countryName) {
		spi.countryName = countryName;
	}

	public void setLocalityName(String localityName) {
		spi.localityName = localityName;
	}

	/** Up to 6 lines. */
	public void setPostalAddress(String[] postalAddress) {
		// The array reference is kept as passed and its length is not checked in this setter, so
		// changes the caller makes to the array before generate are seen.
		spi.postalAddress = postalAddress;
	}

	public LP7SignatureProductionPlace generate() throws LP7SignatureException {
		// Fields left unset stay null, and values persist from one generate call to the next.
		return spi.engineGenerate();
	}
}
