/*
 * Holds a BouncyCastle SignerLocation as the signature production place and returns it unchanged.
 */
package com.tordafen.clp7.signature.signedattrs.location;

import com.tordafen.lp7.signature.signedattributes.location.LP7SignatureProductionPlace;

import org.bouncycastle.asn1.esf.SignerLocation;

/**
 * CLP7 Signature Production Place (signer location).
 */
public class CLP7SignatureProductionPlace implements LP7SignatureProductionPlace {

	private SignerLocation signerLocation;

	public CLP7SignatureProductionPlace(SignerLocation signerLocation) {
		this.signerLocation = signerLocation;
	}

	public SignerLocation getSignerLocation() {
		return signerLocation;
	}
}
