/*
 * Gathers the parts of a signature policy identifier on the provider's SPI (implied flag, policy
 * OID, digest algorithm, a known hash or the policy document, and qualifiers) and then has the SPI
 * build the attribute from them.
 */
package com.tordafen.lp7.signature.signedattributes.policy;

import com.tordafen.commons.algorithm.LP7MessageDigestAlgorithm;
import com.tordafen.lp7.LP7Provider;
import com.tordafen.lp7.signature.LP7SignatureException;

import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.util.ArrayList;

/**
 * Engine of the "LP7SignaturePolicyFactory" service.
 */
public class LP7SignaturePolicyFactory {

	private final LP7SignaturePolicyFactorySpi spi;

	private LP7SignaturePolicyFactory(LP7SignaturePolicyFactorySpi spi) {
		this.spi = spi;
	}

	public static LP7SignaturePolicyFactory getInstance(String providerName) throws NoSuchProviderException, NoSuchAlgorithmException {
		return getInstance(LP7Provider.getProvider(providerName));
	}

	public static LP7SignaturePolicyFactory getInstance(Provider provider) throws NoSuchAlgorithmException {
		return new LP7SignaturePolicyFactory((LP7SignaturePolicyFactorySpi) LP7Provider.newSpi(provider, "LP7SignaturePolicyFactory"));
	}

	public void setImplied(boolean implied) {
		// Setting implied does not clear the OID or hash fields already stored.
		spi.isImplied = implied;
	}

	public void setPolicyOID(String policyOID) {
		spi.policyOID = policyOID;
	}

	public void setMessageDigestAlgorithm(LP7MessageDigestAlgorithm messageDigestAlgorithm) {
		spi.messageDigestAlgorithm = messageDigestAlgorithm;
	}

	/** The hash of the policy document, when it is known. */
	public void setMessageDigestValue(byte[] messageDigestValue) {
		spi.messageDigestValue = messageDigestValue;
	}

	/** The policy document, hashed when no hash value is given. */
	public void setSigPolicyInputStream(InputStream sigPolicyInputStream) {
		spi.sigPolicyInputStream = sigPolicyInputStream;
	}

	public void addSigPolicyQualifier(LP7SigPolicyQualifier qualifier) {
		// The list is created with the first qualifier only, so it stays null while none has been
		// added, which the SPI reads as no qualifiers.
		if (spi.qualifiers == null) {
			spi.qualifiers = new ArrayList();
		}
		// Qualifiers accumulate in call order and are not removed here, so a second generate on
		// the same factory includes every qualifier added so far, duplicates included.
		spi.qualifiers.add(qualifier);
	}

	public LP7SignaturePolicy generate() throws LP7SignatureException {
		return spi.engineGenerate();
	}
}
