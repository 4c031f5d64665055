package com.tordafen.lp7.signature.signedattributes.policy;

import com.tordafen.lp7.signature.LP7SignatureValidatorException;

import java.io.InputStream;

/**
 * The signature policy identifier signed attribute: implied, or a policy OID with the hash of
 * the policy document and optional qualifiers.
 */
public interface LP7SignaturePolicy {

	boolean isImplied();

	/** Null when implied. */
	String getPolicyOID();

	/** Null when implied. */
	LP7SigPolicyHash getPolicyHash();

	/** Null when implied or absent. */
	LP7SigPolicyQualifiers getPolicyQualifiers();

	/** Checks that the policy document has the hash held by this policy. */
	void verify(byte[] signaturePolicy, String provider) throws LP7SignatureValidatorException;

	void verify(InputStream sigPolicyInputStream, String provider) throws LP7SignatureValidatorException;
}
