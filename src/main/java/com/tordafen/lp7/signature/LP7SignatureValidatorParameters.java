package com.tordafen.lp7.signature;

import java.security.cert.PKIXParameters;
import java.util.ArrayList;
import java.util.List;

/**
 * Parameters of a signature validation.
 */
public class LP7SignatureValidatorParameters {

	private PKIXParameters pkixParameters;
	private byte[] signaturePolicy;
	private boolean verifyValidationDataEnabled;
	private List signatureCheckers = new ArrayList();

	/** Trust anchors and settings of the certificate path check; null skips it. */
	public PKIXParameters getPkixParameters() {
		return pkixParameters;
	}

	public void setPkixParameters(PKIXParameters pkixParameters) {
		this.pkixParameters = pkixParameters;
	}

	/** The signature policy document whose hash is checked; null skips the check. */
	public byte[] getSignaturePolicy() {
		return signaturePolicy;
	}

	public void setSignaturePolicy(byte[] signaturePolicy) {
		this.signaturePolicy = signaturePolicy;
	}

	/** Whether the time-stamps of the signature are validated. */
	public boolean isVerifyValidationDataEnabled() {
		return verifyValidationDataEnabled;
	}

	public void setVerifyValidationDataEnabled(boolean verifyValidationDataEnabled) {
		this.verifyValidationDataEnabled = verifyValidationDataEnabled;
	}

	public List getSignatureCheckers() {
		return signatureCheckers;
	}

	public void addSignatureChecker(LP7SignatureChecker signatureChecker) {
		signatureCheckers.add(signatureChecker);
	}
}
