package com.tordafen.lp7.signature.signedattributes.policy;

import com.tordafen.lp7.signature.LP7SignatureException;

/**
 * Service provider interface of {@link LP7SigPolicyQualifierFactory}: a qualifier that is either
 * the URI of the policy document or a user notice text.
 */
public abstract class LP7SigPolicyQualifierFactorySpi {

	protected String spURI;
	protected String spUserNotice;

	public abstract LP7SigPolicyQualifier engineGenerate() throws LP7SignatureException;
}
