/*
 * Pairs a CLP7CommitmentTypeId with its BouncyCastle CommitmentTypeIndication. Either constructor
 * derives the missing side, so both getters always have a value, whether the indication is being
 * generated or was parsed.
 */
package com.tordafen.clp7.signature.signedattrs.cti;

import com.tordafen.lp7.signature.signedattributes.cti.LP7CommitmentTypeId;
import com.tordafen.lp7.signature.signedattributes.cti.LP7CommitmentTypeIndication;

import org.bouncycastle.asn1.esf.CommitmentTypeIndication;

/**
 * CLP7 Commitment Type Indication.
 */
public class CLP7CommitmentTypeIndication implements LP7CommitmentTypeIndication {

	private CommitmentTypeIndication commitmentTypeIndication;
	private CLP7CommitmentTypeId commitmentTypeId;

	public CLP7CommitmentTypeIndication(CLP7CommitmentTypeId commitmentTypeId) {
		this.commitmentTypeId = commitmentTypeId;
		// The indication is built from the OID alone, so it carries no qualifiers.
		this.commitmentTypeIndication = new CommitmentTypeIndication(commitmentTypeId.getCommitmentTypeIdentifier());
	}

	/**
	 * @param commitmentTypeIndication parsed from the signed attributes (qualifiers are kept but not read)
	 */
	public CLP7CommitmentTypeIndication(CommitmentTypeIndication commitmentTypeIndication) {
		this.commitmentTypeIndication = commitmentTypeIndication;
		// The identifier is rebuilt from the parsed OID string, so isProofOfCreation also works on
		// parsed indications.
		this.commitmentTypeId = new CLP7CommitmentTypeId(commitmentTypeIndication.getCommitmentTypeId().getId());
	}

	/**
	 * The name is kept as spelled because it implements the interface method.
	 */
	public LP7CommitmentTypeId getCommitmentTypeIndentifier() {
		return commitmentTypeId;
	}

	public CommitmentTypeIndication getCommitmentTypeIndication() {
		return commitmentTypeIndication;
	}
}
