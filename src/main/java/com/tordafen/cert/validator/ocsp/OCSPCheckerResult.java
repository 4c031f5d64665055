/*
 * Outcome of an OCSP check on one certificate. It adds to the generic revocation result the full
 * OCSP response and the single entry that answered for the certificate, the responder's
 * certificate with its path validation result and responder type, the source of the data, and the
 * responder URL. Only the certificate is set at construction; every other field stays null until
 * its setter is called.
 */
package com.tordafen.cert.validator.ocsp;

import com.tordafen.cert.validator.LPCertPathValidatorResult;
import com.tordafen.cert.validator.RevocationCheckerResult;
import com.tordafen.cert.validator.RevocationDataSource;

import java.security.cert.X509Certificate;

import org.bouncycastle.ocsp.OCSPResp;
import org.bouncycastle.ocsp.SingleResp;

public class OCSPCheckerResult extends RevocationCheckerResult {
	
	private X509Certificate responderCert;
	/**
	 * Result of validating the responder certificate's own path, kept apart from the result for
	 * the checked certificate.
	 */
	private LPCertPathValidatorResult responderCertPathValidatorResult;
	private OCSPResponderType responderCertType;
	private RevocationDataSource revocationDataSource;
	private OCSPResp ocspResponse;
	/**
	 * The entry inside ocspResponse that covers the checked certificate, since one OCSP response
	 * can list several.
	 */
	private SingleResp singleResp;
	private String responderURL;

	public OCSPCheckerResult(X509Certificate cert) {
		super(cert);
	}

	public X509Certificate getResponderCert() {
		return responderCert;
	}

	public void setResponderCert(X509Certificate responderCert) {
		this.responderCert = responderCert;
	}

	public LPCertPathValidatorResult getResponderCertPathValidatorResult() {
		return responderCertPathValidatorResult;
	}
	
	public void setResponderCertPathValidatorResult(LPCertPathValidatorResult responderCertPathValidatorResult) {
		this.responderCertPathValidatorResult = responderCertPathValidatorResult;
	}

	public OCSPResponderType getResponderCertType() {
		return responderCertType;
	}

	public void setResponderCertType(OCSPResponderType responderCertType) {
		this.responderCertType = responderCertType;
	}

	public RevocationDataSource getRevocationDataSource() {
		return revocationDataSource;
	}

	public void setRevocationDataSource(RevocationDataSource revocationDataSource) {
		this.revocationDataSource = revocationDataSource;
	}

	public OCSPResp getOcspResponse() {
		return ocspResponse;
	}

	public void setOcspResponse(OCSPResp ocspResponse) {
		this.ocspResponse = ocspResponse;
	}

	public SingleResp getSingleResp() {
		return singleResp;
	}

	public void setSingleResp(SingleResp singleResp) {
		this.singleResp = singleResp;
	}

	public String getResponderURL() {
		return responderURL;
	}

	public void setResponderURL(String responderURL) {
		this.responderURL = responderURL;
	}
}
