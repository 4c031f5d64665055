/*
 * Accepts a certificate according to its X.509 key usage bits, with each usage group required,
 * forbidden or ignored.
 */
package com.tordafen.commons.cert.filter;

import java.security.cert.X509Certificate;

/**
 * Checks if the certificate has the specified keyUsages set
 * 
 */
public class KeyUsageFilter extends AbstractCertificateFilter {

	/**
	 * Three-way setting for each usage; any other int value acts like PRESENT_OR_ABSENT, because
	 * only 0 and 2 are tested.
	 */
	public static final int ABSENT = 0;
	public static final int PRESENT_OR_ABSENT = 1;
	public static final int PRESENT = 2;
	
	private int authUsage;
	private int sigUsage;
	private int encryptUsage;
	private int certSignUsage;
	private int crlSignUsage;
	private boolean noKeyUsage;
	
	public KeyUsageFilter() {
		// Every usage defaults to ignored, so an unconfigured filter accepts any certificate.
		authUsage = sigUsage = encryptUsage = certSignUsage  = crlSignUsage = PRESENT_OR_ABSENT;
		noKeyUsage = false;
	}

	public int getAuthUsage() {
		return authUsage;
	}

	public void setAuthUsage(int authUsage) {
		this.authUsage = authUsage;
	}

	public int getSigUsage() {
		return sigUsage;
	}

	public void setSigUsage(int sigUsage) {
		this.sigUsage = sigUsage;
	}

	public int getEncryptUsage() {
		return encryptUsage;
	}

	public void setEncryptUsage(int encryptUsage) {
		this.encryptUsage = encryptUsage;
	}

	public int getCertSignUsage() {
		return certSignUsage;
	}

	public void setCertSignUsage(int certSignUsage) {
		this.certSignUsage = certSignUsage;
	}

	public int getCRLSignUsage() {
		return crlSignUsage;
	}

	public void setCRLSignUsage(int crlSignUsage) {
		this.crlSignUsage = crlSignUsage;
	}

	public boolean isNoKeyUsage() {
		return noKeyUsage;
	}

	public void setNoKeyUsage(boolean noKeyUsage) {
		this.noKeyUsage = noKeyUsage;
	}


	public boolean match(X509Certificate cert) throws CertificateFilterException {
		boolean[] keyUsage=cert.getKeyUsage();

		// A certificate without the key usage extension is treated as having no bits set, so any
		// PRESENT requirement rejects it.
		if (keyUsage == null) {
			keyUsage=new boolean[8];
			for(int i=0;i<8;i++) {
				keyUsage[i]=false;
			}
		}
		
		// Signature usage is bit 1 (nonRepudiation) and authentication is bit 0
		// (digitalSignature).
		if (sigUsage == PRESENT && !keyUsage[1]){
			return false;
		}
		if (sigUsage== ABSENT && keyUsage[1]){
			return false;
		}
		if (authUsage == PRESENT && !(keyUsage[0])){
			return false;
		}
		// Forbidding authentication still tolerates bit 0 when signature is required and bit 1 is
		// set: with sig PRESENT, auth ABSENT and bits 0 and 1 set, the certificate passes.
		if (authUsage== ABSENT && keyUsage[0] && !(sigUsage == PRESENT && keyUsage[1])){
			return false;
		}
		
		// Encryption counts as present if any of bits 2, 3 or 7 (key encipherment, data
		// encipherment, encipher only) is set.
		if (encryptUsage == PRESENT && !(keyUsage[2] || keyUsage[3] || keyUsage[7])){
			return false;
		}
		if (encryptUsage== ABSENT && (keyUsage[2] || keyUsage[3] || keyUsage[7])){
			return false;
		}
		if (certSignUsage == PRESENT && !keyUsage[5]){
			return false;
		}
		if (certSignUsage== ABSENT && keyUsage[5]){
			return false;
		}
		if (crlSignUsage == PRESENT && !keyUsage[6]){
			return false;
		}
		if (crlSignUsage== ABSENT && keyUsage[6]){
			return false;
		}

		return true;
	}
	
}
