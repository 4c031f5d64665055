package com.tordafen.lp7.signature.unsignedattributes;

import com.tordafen.lp7.LP7Exception;

import java.security.cert.X509Certificate;

import org.bouncycastle.tsp.TimeStampToken;

/**
 * An RFC 3161 time-stamp over the value of a signature.
 */
public interface LP7SignatureTimeStamp {

	TimeStampToken getTimeStampToken();

	/**
	 * Checks the token against the TSA certificate and that it covers the signature value.
	 */
	void validate(X509Certificate tsaCertificate, String provider) throws LP7Exception;
}
