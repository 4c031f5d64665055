package com.tordafen.lp7.signature.signedattributes.location;

import com.tordafen.lp7.signature.LP7SignatureException;

/**
 * Service provider interface of {@link LP7SignatureProductionPlaceFactory}. Each part is
 * optional.
 */
public abstract class LP7SignatureProductionPlaceFactorySpi {

	protected String countryName;
	protected String localityName;
	/** Up to 6 lines. */
	protected String[] postalAddress;

	public abstract LP7SignatureProductionPlace engineGenerate() throws LP7SignatureException;
}
