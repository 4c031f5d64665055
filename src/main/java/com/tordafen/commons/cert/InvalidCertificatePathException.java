/*
 * Checked exception thrown when a certificate chain is empty or fails verification; it carries the
 * chain that was being checked, which callers read back through getCertificatePath.
 */
package com.tordafen.commons.cert;

import java.security.cert.Certificate;

public class InvalidCertificatePathException extends Exception {

	private static final long serialVersionUID = -3261786038035570049L;

	private Certificate[] certificatePath;
	
	public InvalidCertificatePathException(String message, Certificate[] certPath) {
		super(message);
		this.certificatePath = certPath;
	}
	
	public InvalidCertificatePathException(String message, Certificate[] certPath,
			Exception cause) {
		super(message, cause);
		this.certificatePath = certPath;
	}
	
	public Certificate[] getCertificatePath(){
		return this.certificatePath;
	}
	
}
