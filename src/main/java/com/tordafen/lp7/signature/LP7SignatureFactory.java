package com.tordafen.lp7.signature;

import com.tordafen.commons.algorithm.LP7MessageDigestAlgorithm;
import com.tordafen.lp7.signature.signedattributes.cti.LP7CommitmentTypeIndication;
import com.tordafen.lp7.signature.signedattributes.location.LP7SignatureProductionPlace;
import com.tordafen.lp7.signature.signedattributes.policy.LP7SignaturePolicy;
import com.tordafen.lp7.signature.signedattributes.role.LP7SignerRole;

import java.io.InputStream;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * Common part of the signature factory engines: the signed attributes of the next signature,
 * its generation and loading.
 */
public abstract class LP7SignatureFactory {

	private final LP7SignatureFactorySpi spi;

	protected LP7SignatureFactory(LP7SignatureFactorySpi spi) {
		this.spi = spi;
	}

	public void setSigningTime(Date signingTime) {
		spi.signingTime = signingTime;
	}

	/** The signer's certificate path, the signer's certificate first. */
	public void setSignerCertificatePath(X509Certificate[] signerCertificatePath) {
		spi.signerCertificatePath = signerCertificatePath;
	}

	public void setSignaturePolicy(LP7SignaturePolicy signaturePolicy) {
		spi.signaturePolicy = signaturePolicy;
	}

	public void setSignatureProductionPlace(LP7SignatureProductionPlace signatureProductionPlace) {
		spi.signatureProductionPlace = signatureProductionPlace;
	}

	public void setSignerRole(LP7SignerRole signerRole) {
		spi.signerRole = signerRole;
	}

	public void setCommitmentTypeIndication(LP7CommitmentTypeIndication cti) {
		spi.cti = cti;
	}

	/**
	 * @param signerProvider provider of the signing operation, or null for the library's own.
	 */
	public LP7Signature generateSignature(PrivateKey signerPrivateKey, Provider signerProvider,
			LP7MessageDigestAlgorithm messageDigestAlgorithm) throws LP7SignatureException {
		return spi.engineGenerateSignature(signerPrivateKey, signerProvider, messageDigestAlgorithm);
	}

	public LP7Signature loadSignature(InputStream is) throws LP7SignatureException {
		return spi.engineLoadSignature(is);
	}
}
