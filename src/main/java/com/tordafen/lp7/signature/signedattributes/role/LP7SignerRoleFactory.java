/*
 * Collects claimed role strings on the provider's SPI and has it build a signer role attribute
 * from them.
 */
package com.tordafen.lp7.signature.signedattributes.role;

import com.tordafen.lp7.LP7Provider;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;

/**
 * Engine of the "LP7SignerRoleFactory" service.
 */
public class LP7SignerRoleFactory {

	private final LP7SignerRoleFactorySpi spi;

	private LP7SignerRoleFactory(LP7SignerRoleFactorySpi spi) {
		this.spi = spi;
	}

	public static LP7SignerRoleFactory getInstance(String providerName) throws NoSuchProviderException, NoSuchAlgorithmException {
		return getInstance(LP7Provider.getProvider(providerName));
	}

	public static LP7SignerRoleFactory getInstance(Provider provider) throws NoSuchAlgorithmException {
		return new LP7SignerRoleFactory((LP7SignerRoleFactorySpi) LP7Provider.newSpi(provider, "LP7SignerRoleFactory"));
	}

	public void addClaimedRole(String claimedRole) {
		// Appends to the list the SPI creates at construction; order and duplicates are kept, and
		// roles added before one generate remain for the next.
		spi.claimedRoles.add(claimedRole);
	}

	public LP7SignerRole generate() {
		return spi.engineGenerate();
	}
}
