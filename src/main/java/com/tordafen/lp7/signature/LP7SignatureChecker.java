package com.tordafen.lp7.signature;

/**
 * An extra check of a signature, run by the signature validator after its own checks.
 */
public interface LP7SignatureChecker {

	void check(LP7Signature signature) throws LP7SignatureValidatorException;
}
