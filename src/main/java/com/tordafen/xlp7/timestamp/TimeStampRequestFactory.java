package com.tordafen.xlp7.timestamp;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.tsp.TimeStampRequestGenerator;

/**
 * The <code>TimeStampRequestFactory</code> builds RFC 3161 time stamp requests
 * (TimeStampReq version 1) from a message imprint.
 */
public class TimeStampRequestFactory {

	private static final SecureRandom RANDOM = new SecureRandom();

	private TimeStampRequestGenerator generator = new TimeStampRequestGenerator();

	/**
	 * Public constructor.
	 */
	public TimeStampRequestFactory() {
	}

	/**
	 * Asks the TSA to put its certificate in the token, or not.
	 * 
	 * @param certReq true to request the TSA certificate.
	 */
	public void setCertReq(boolean certReq) {
		generator.setCertReq(certReq);
	}

	/**
	 * Generates a request carrying the message imprint and a random 64-bit nonce.
	 * 
	 * @param digestOID the OID of the digest algorithm of the imprint.
	 * @param imprint the digest of the data to time stamp.
	 * @return the request.
	 */
	public TimeStampRequest generate(String digestOID, byte[] imprint) {
		return new TimeStampRequest(generator.generate(digestOID, imprint, new BigInteger(64, RANDOM)));
	}
}
