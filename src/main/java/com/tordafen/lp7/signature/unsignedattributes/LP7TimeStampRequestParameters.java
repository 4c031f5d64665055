package com.tordafen.lp7.signature.unsignedattributes;

import java.math.BigInteger;

/**
 * Settings of the time-stamp request sent to the TSA.
 */
public class LP7TimeStampRequestParameters {

	private boolean certReq = true;
	private String reqPolicy;
	private BigInteger nonce;
	private String messageImprintHashAlgorithm;

	/** Whether the TSA is asked to include its certificate (default true). */
	public boolean isCertReq() {
		return certReq;
	}

	public void setCertReq(boolean certReq) {
		this.certReq = certReq;
	}

	/** OID of the TSA policy asked for, or null. */
	public String getReqPolicy() {
		return reqPolicy;
	}

	public void setReqPolicy(String reqPolicy) {
		this.reqPolicy = reqPolicy;
	}

	/** Nonce of the request, or null. */
	public BigInteger getNonce() {
		return nonce;
	}

	public void setNonce(BigInteger nonce) {
		this.nonce = nonce;
	}

	/** OID of the imprint hash algorithm, or null for SHA-1. */
	public String getMessageImprintHashAlgorithm() {
		return messageImprintHashAlgorithm;
	}

	public void setMessageImprintHashAlgorithm(String messageImprintHashAlgorithm) {
		this.messageImprintHashAlgorithm = messageImprintHashAlgorithm;
	}
}
