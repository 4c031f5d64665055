package com.tordafen.lp7.signature.signedattributes.policy;

/**
 * One signature policy qualifier, made by {@link LP7SigPolicyQualifierFactory}.
 */
public interface LP7SigPolicyQualifier {
}
