package com.tordafen.lp7.signature.signedattributes.cti;

/**
 * The commitment type indication signed attribute.
 */
public interface LP7CommitmentTypeIndication {

	LP7CommitmentTypeId getCommitmentTypeIndentifier();
}
