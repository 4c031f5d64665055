/*
 * Turns the commitment type OID held in the inherited SPI field into a
 * CLP7CommitmentTypeIndication, or fails with LP7SignatureException.
 */
package com.tordafen.clp7.signature.signedattrs.cti;

import com.tordafen.lp7.signature.LP7SignatureException;
import com.tordafen.lp7.signature.signedattributes.cti.LP7CommitmentTypeIndication;
import com.tordafen.lp7.signature.signedattributes.cti.LP7CommitmentTypeIndicationFactorySpi;

/**
 * CLP7 Commitment Type Indication Factory.
 */
public class CLP7CommitmentTypeIndicationFactory extends LP7CommitmentTypeIndicationFactorySpi {

	public LP7CommitmentTypeIndication engineGenerate() throws LP7SignatureException {
		if (commitmentTypeId == null) {
			throw new LP7SignatureException("The commitment type identifier must be specified");
		}
		// The OID text is only parsed when the indication constructor calls
		// getCommitmentTypeIdentifier, so the try must enclose that construction.
		try {
			return new CLP7CommitmentTypeIndication(new CLP7CommitmentTypeId(commitmentTypeId));
		} catch (IllegalArgumentException exception) {
			// not a valid OID
			throw new LP7SignatureException(exception.getMessage(), exception);
		}
	}
}
