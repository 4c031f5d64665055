package com.tordafen.lp7.signature.signedattributes.policy;

/**
 * The qualifiers of a signature policy.
 */
public interface LP7SigPolicyQualifiers {
}
