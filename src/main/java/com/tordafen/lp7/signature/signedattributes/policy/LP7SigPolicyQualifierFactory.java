/*
 * Lets a caller describe one policy qualifier, either a URI or a user notice text, and have the
 * provider's SPI build it on generate.
 */
package com.tordafen.lp7.signature.signedattributes.policy;

import com.tordafen.lp7.LP7Provider;
import com.tordafen.lp7.signature.LP7SignatureException;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;

/**
 * Engine of the "LP7SigPolicyQualifierFactory" service.
 */
public class LP7SigPolicyQualifierFactory {

	private final LP7SigPolicyQualifierFactorySpi spi;

	private LP7SigPolicyQualifierFactory(LP7SigPolicyQualifierFactorySpi spi) {
		this.spi = spi;
	}

	public static LP7SigPolicyQualifierFactory getInstance(String providerName) throws NoSuchProviderException, NoSuchAlgorithmException {
		return getInstance(LP7Provider.getProvider(providerName));
	}

	public static LP7SigPolicyQualifierFactory getInstance(Provider provider) throws NoSuchAlgorithmException {
		return new LP7SigPolicyQualifierFactory((LP7SigPolicyQualifierFactorySpi) LP7Provider.newSpi(provider, "LP7SigPolicyQualifierFactory"));
	}

	/** A qualifier holding the URI of the policy document. */
	public void setSPuri(String uri) {
		spi.spURI = uri;
	}

	/** A qualifier holding a user notice text. */
	public void setSPUserNotice(String explicitText) {
		// Setting one kind of qualifier does not clear the other, so after both setters are called
		// the SPI sees both values at once.
		spi.spUserNotice = explicitText;
	}

	public LP7SigPolicyQualifier generate() throws LP7SignatureException {
		// Fields keep their values between calls, so one factory can produce several qualifiers by
		// changing only what differs.
		return spi.engineGenerate();
	}
}
