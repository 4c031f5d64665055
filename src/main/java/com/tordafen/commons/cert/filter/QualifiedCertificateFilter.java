package com.tordafen.commons.cert.filter;

import java.security.cert.X509Certificate;
import java.util.Set;

import org.bouncycastle.asn1.x509.X509Extensions;

/**
 * Checks if the certificate is qualified
 * 
 */
public class QualifiedCertificateFilter extends AbstractCertificateFilter {

	/**
	 * Checks if the certificate is Qualified.
	 *
	 * @param certificate the certificate to check.
	 * @return true if the certificate is Qualified.
	 * @throws CertificateFilterException 
	 */
	public boolean match(X509Certificate certificate) throws CertificateFilterException {
		// both sets are null when the certificate has no extensions
		Set criticalOIDs=certificate.getCriticalExtensionOIDs();
		Set nonCriticalOIDs=certificate.getNonCriticalExtensionOIDs();
		// The test is only whether the QCStatements extension is present, critical or not. Its
		// statements are not decoded.
		boolean isQualified=(criticalOIDs!=null && criticalOIDs.contains(X509Extensions.QCStatements.getId())) || (nonCriticalOIDs!=null && nonCriticalOIDs.contains(X509Extensions.QCStatements.getId()));
		return isQualified;
	}
	
}
