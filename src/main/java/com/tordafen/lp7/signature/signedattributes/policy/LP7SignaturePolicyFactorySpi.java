package com.tordafen.lp7.signature.signedattributes.policy;

import com.tordafen.commons.algorithm.LP7MessageDigestAlgorithm;
import com.tordafen.lp7.signature.LP7SignatureException;

import java.io.InputStream;
import java.util.List;

/**
 * Service provider interface of {@link LP7SignaturePolicyFactory}. For an explicit policy the
 * hash is either given ({@code messageDigestValue}) or computed from the policy document
 * ({@code sigPolicyInputStream}) with {@code messageDigestAlgorithm}.
 */
public abstract class LP7SignaturePolicyFactorySpi {

	protected boolean isImplied;
	protected String policyOID;
	protected LP7MessageDigestAlgorithm messageDigestAlgorithm;
	protected byte[] messageDigestValue;
	protected InputStream sigPolicyInputStream;
	/** LP7SigPolicyQualifier items, or null for none. */
	protected List qualifiers;

	public abstract LP7SignaturePolicy engineGenerate() throws LP7SignatureException;
}
