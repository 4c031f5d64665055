/*
 * Builds a SignerLocation from the country, locality and postal address fields inherited from the
 * SPI. Any of them may be absent, and BouncyCastle's own limit on postal lines becomes an
 * LP7SignatureException.
 */
package com.tordafen.clp7.signature.signedattrs.location;

import com.tordafen.lp7.signature.LP7SignatureException;
import com.tordafen.lp7.signature.signedattributes.location.LP7SignatureProductionPlace;
import com.tordafen.lp7.signature.signedattributes.location.LP7SignatureProductionPlaceFactorySpi;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.esf.SignerLocation;

/**
 * CLP7 Signature Production Place Factory: country, locality and up to 6 postal address lines,
 * each optional, as UTF8 strings.
 */
public class CLP7SignatureProductionPlaceFactory extends LP7SignatureProductionPlaceFactorySpi {

	public LP7SignatureProductionPlace engineGenerate() throws LP7SignatureException {
		DERSequence postal = null;
		// A null array leaves the postal address out entirely, while an empty array gives an empty
		// sequence.
		if (postalAddress != null) {
			ASN1EncodableVector lines = new ASN1EncodableVector();
			for (int i = 0; i < postalAddress.length; i++) {
				// The lines keep their array order and are each encoded as UTF8String.
				lines.add(new DERUTF8String(postalAddress[i]));
			}
			postal = new DERSequence(lines);
		}
		try {
			// Null country or locality values are passed as null, so SignerLocation omits those
			// fields.
			return new CLP7SignatureProductionPlace(new SignerLocation(
					countryName != null ? new DERUTF8String(countryName) : null,
					localityName != null ? new DERUTF8String(localityName) : null,
					postal));
		} catch (IllegalArgumentException exception) {
			// more than 6 postal address lines
			throw new LP7SignatureException(exception.getMessage(), exception);
		}
	}
}
