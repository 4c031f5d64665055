package com.tordafen.commons.cert.filter;

import java.security.cert.X509Certificate;

/*
 * This interface define a filter to be used on a certificate.
 *
 */
public interface CertificateFilter {

	public boolean match(X509Certificate certificate) throws CertificateFilterException;
	
	/**
	 * Index 0 is the certificate being filtered. Higher indexes are its issuers.
	 */
	public boolean match(X509Certificate[] certificate) throws CertificateFilterException;
	
}
