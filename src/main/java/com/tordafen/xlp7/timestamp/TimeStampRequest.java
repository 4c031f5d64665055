package com.tordafen.xlp7.timestamp;

import java.io.IOException;
import java.math.BigInteger;

/**
 * Wrapper class for an RFC 3161 time stamp request (TimeStampReq).
 */
public class TimeStampRequest {

	private org.bouncycastle.tsp.TimeStampRequest request;

	TimeStampRequest(org.bouncycastle.tsp.TimeStampRequest request) {
		this.request = request;
	}

	/**
	 * @return the DER encoding of the request.
	 */
	public byte[] getEncoded() throws IOException {
		return request.getEncoded();
	}

	/**
	 * @return the nonce, or null if the request has none.
	 */
	public BigInteger getNonce() {
		return request.getNonce();
	}

	public byte[] getMessageImprintDigest() {
		return request.getMessageImprintDigest();
	}

	public String getMessageImprintAlgOID() {
		return request.getMessageImprintAlgOID();
	}

	/**
	 * @return the requested TSA policy OID, or null if none.
	 */
	public String getReqPolicy() {
		return request.getReqPolicy();
	}
}
