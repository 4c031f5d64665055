package com.tordafen.lp7.signature.signedattributes.policy;

import com.tordafen.commons.algorithm.LP7MessageDigestAlgorithm;

/**
 * The hash of a signature policy document.
 */
public interface LP7SigPolicyHash {

	LP7MessageDigestAlgorithm getMessageDigestAlgorithm();

	byte[] getDigestValue();
}
