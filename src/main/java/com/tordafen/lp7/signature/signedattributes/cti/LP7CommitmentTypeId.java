package com.tordafen.lp7.signature.signedattributes.cti;

/**
 * A commitment type identifier.
 */
public interface LP7CommitmentTypeId {

	/** OID of the commitment type proof of creation (id-cti-ets-proofOfCreation). */
	String PROOF_OF_CREATION = "1.2.840.113549.1.9.16.6.6";

	boolean isProofOfCreation();
}
