package com.tordafen.lp7.signature.unsignedattributes;

import com.tordafen.lp7.LP7Exception;
import com.tordafen.lp7.signature.LP7Signature;

/**
 * Service provider interface of {@link LP7SignatureTimeStampFactory}.
 */
public abstract class LP7SignatureTimeStampFactorySpi {

	/** The signature to time-stamp. */
	protected LP7Signature signature;
	/** Settings of the request, or null for the defaults. */
	protected LP7TimeStampRequestParameters requestParams;
	protected LP7TimeStampRequestor timeStampRequestor;

	public abstract LP7SignatureTimeStamp engineGenerate() throws LP7Exception;
}
