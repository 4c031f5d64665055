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
 * Common service provider interface of the signature factories. The fields are the signed
 * attributes of the next signature, set through {@link LP7SignatureFactory}; null leaves an
 * optional attribute out.
 */
public abstract class LP7SignatureFactorySpi {

	protected Date signingTime;
	/** The signer's certificate path, the signer's certificate first. */
	protected X509Certificate[] signerCertificatePath;
	protected LP7SignaturePolicy signaturePolicy;
	protected LP7SignatureProductionPlace signatureProductionPlace;
	protected LP7SignerRole signerRole;
	protected LP7CommitmentTypeIndication cti;

	protected abstract LP7Signature engineGenerateSignature(PrivateKey signerPrivateKey, Provider signerProvider,
			LP7MessageDigestAlgorithm messageDigestAlgorithm) throws LP7SignatureException;

	protected abstract LP7Signature engineLoadSignature(InputStream is) throws LP7SignatureException;
}
