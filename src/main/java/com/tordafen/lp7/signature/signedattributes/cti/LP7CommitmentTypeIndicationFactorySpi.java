package com.tordafen.lp7.signature.signedattributes.cti;

import com.tordafen.lp7.signature.LP7SignatureException;

/**
 * Service provider interface of {@link LP7CommitmentTypeIndicationFactory}.
 */
public abstract class LP7CommitmentTypeIndicationFactorySpi {

	/** OID of the commitment type. */
	protected String commitmentTypeId;

	public abstract LP7CommitmentTypeIndication engineGenerate() throws LP7SignatureException;
}
