package com.tordafen.clp7.signature.signedattrs.cti;

import com.tordafen.lp7.signature.signedattributes.cti.LP7CommitmentTypeId;

import org.bouncycastle.asn1.DERObjectIdentifier;

/**
 * CLP7 Commitment Type Identifier: the OID of a commitment type (PROOF_OF_CREATION is inherited
 * from LP7CommitmentTypeId).
 */
public class CLP7CommitmentTypeId implements LP7CommitmentTypeId {

	private String commitmentTypeOID;

	/**
	 * @param commitmentTypeOID OID of the commitment type, e.g. PROOF_OF_CREATION
	 */
	public CLP7CommitmentTypeId(String commitmentTypeOID) {
		this.commitmentTypeOID = commitmentTypeOID;
	}

	public boolean isProofOfCreation() {
		return PROOF_OF_CREATION.equals(commitmentTypeOID);
	}

	public DERObjectIdentifier getCommitmentTypeIdentifier() {
		return new DERObjectIdentifier(commitmentTypeOID);
	}
}
