package com.tordafen.commons.cert.filter;

import java.security.cert.X509Certificate;

/*
 * This class defines a common method to all other filter.
 */
public abstract class AbstractCertificateFilter implements CertificateFilter {

	/**
	 * Only index 0 is tested. An empty array throws ArrayIndexOutOfBoundsException.
	 */
	public boolean match(X509Certificate[] certificatePath) throws CertificateFilterException {
		return match(certificatePath[0]);
	}
	
}
