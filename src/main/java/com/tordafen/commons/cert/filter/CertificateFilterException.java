/*
 * Checked exception that certificate filters throw when a certificate cannot be checked,
 * optionally wrapping the cause.
 */
package com.tordafen.commons.cert.filter;

public class CertificateFilterException extends Exception{

	private static final long serialVersionUID = 5384970929352657260L;
	
	public CertificateFilterException(String aMessage,Throwable aCause){
		super(aMessage,aCause);
	}

	public CertificateFilterException(String aMessage){
		super(aMessage);
	}
	
}
