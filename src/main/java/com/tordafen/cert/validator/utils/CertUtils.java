/*
 * Static helpers for certificate path work: finding an issuer certificate in cert stores, testing
 * whether one certificate issued another, choosing the date at which a certificate in a path is
 * validated, and formatting paths as text. searchIssuerCert and isParentCertificate both match key
 * identifiers through CertUtil.checkKeyIdentifier, but only isParentCertificate also verifies the
 * signature.
 */
package com.tordafen.cert.validator.utils;

import com.tordafen.cert.validator.LPCertPath;
import com.tordafen.commons.cert.CertUtil;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.CertPath;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.isismtt.ISISMTTObjectIdentifiers;
import org.bouncycastle.x509.ExtendedPKIXParameters;

public class CertUtils {

	/**
	 * Matches on subject equal to the cert's issuer and a validity period covering the cert's
	 * notBefore. Results from all stores are combined, so the same certificate found in two stores
	 * counts twice and goes through the multi-candidate loop. Returns null when nothing is found
	 * or no candidate passes the key identifier check.
	 */
	public static X509Certificate searchIssuerCert(X509Certificate cert, Collection<CertStore> certStores) throws IOException, CertStoreException {
		
		// Set search parameters to look for certificate of cert.getIssuer
		// IssuerDN == SubjectDN
		// Certificate validity period must contain cert.getNotBefore() 
		X509CertSelector selector = new X509CertSelector();
		selector.setSubject(cert.getIssuerX500Principal());
		selector.setCertificateValid(cert.getNotBefore());

		// Search in all CertStores for cert issuers (Self-signed, trust anchors and CA)
		List<X509Certificate> issuerCerts = new ArrayList<X509Certificate>(); 
		for (CertStore certStore : certStores) {
			Collection<X509Certificate> foundCerts = (Collection<X509Certificate>) certStore.getCertificates(selector);
			if (foundCerts.size() > 0) {
				issuerCerts.addAll(foundCerts);
			}
		}
		// A single candidate is still rejected if its key identifier does not match.
		if (issuerCerts.size() == 0) {
			return null;
		} else if (issuerCerts.size() == 1) {
			X509Certificate issuerCert = issuerCerts.get(0);
			if (! CertUtil.checkKeyIdentifier(cert, issuerCert)) {
				return null;
			}
			return issuerCert;
		} else {
			X509Certificate issuerCert = null;
			for (X509Certificate currentCert : issuerCerts) {
				// Check SubjectKeyIdentifier == AuthorityKeyIdentifier
				if (! CertUtil.checkKeyIdentifier(cert, currentCert)) {
					continue;
				}

				// If multiple certificates match with the right key identifier, pick the most recent one
				if (issuerCert == null || currentCert.getNotBefore().after(issuerCert.getNotBefore())) {
					issuerCert = currentCert;
				}
			}
			
			return issuerCert;
		}
	}

	
	/**
	 * Checks run cheapest first: name match, then key identifier, then signature. A failed
	 * verification, or an unknown provider name, returns false instead of throwing.
	 */
	public static boolean isParentCertificate(X509Certificate cert, X509Certificate parent, String provider) {
		// Check if IssuerDN == SubjectDN
		if (! cert.getIssuerX500Principal().equals(parent.getSubjectX500Principal())) {
			return false;
		}
		
		// Check SubjectKeyIdentifier == AuthorityKeyIdentifier
		if (! CertUtil.checkKeyIdentifier(cert, parent)) {
			return false;
		}

		// Verify signature of cert with parent
		try {
			if (provider == null) { // default provider
				cert.verify(parent.getPublicKey());
			} else { // named provider
				cert.verify(parent.getPublicKey(), provider);
			}
		} catch (GeneralSecurityException exception) {
			return false;
		}
		
		return true;
	}

	
	/**
	 * Index 0 is treated as the target certificate. Under the chain model with certIndex above 0,
	 * the date is the notBefore of the certificate at certIndex - 1. For certIndex 1, the target's
	 * ISIS-MTT date-of-certificate-generation extension is preferred when present and parseable.
	 * Otherwise the method returns validationTime, or the current time if that is null.
	 */
	public static Date getValidationDate(Date validationTime, int validityModel, List<X509Certificate> certPath, int certIndex) {
		if (validityModel == ExtendedPKIXParameters.CHAIN_VALIDITY_MODEL && certIndex > 0) {
			X509Certificate childCertificate = certPath.get(certIndex - 1);

			if (certIndex - 1 == 0) {  
				// ISIS-MTT Extension: If the target cert has an id_isismtt_at_dateOfCertGen (Date when certificate has been generated) attribute, it is used as validation date. 
				try {
					byte[] extBytes = childCertificate.getExtensionValue(ISISMTTObjectIdentifiers.id_isismtt_at_dateOfCertGen.getId());
					if (extBytes != null) {
				        // date-of-cert-gen ::= GeneralizedTime
						byte[] extOctets = ASN1OctetString.getInstance(ASN1Object.fromByteArray(extBytes)).getOctets();
						DERGeneralizedTime dateOfCertgen = DERGeneralizedTime.getInstance(ASN1Object.fromByteArray(extOctets));
						return dateOfCertgen.getDate();
					}
				} catch (Exception exception) {
				}
			}
			
			// In chain model (chain of trust), notBefore of child certificate is used as validation date.
			return childCertificate.getNotBefore();
		} else {
			return validationTime == null ? new Date() : validationTime;
		}		
	}

	public static boolean isCA(X509Certificate cert) {
		// getBasicConstraints returns -1 for a certificate that is not a CA, so any other value
		// means CA.
		return cert.getBasicConstraints() != -1;
	}


	/**
	 * Appends the main path's certificates numbered from 1, then the trust anchor, then each
	 * non-empty path returned by getCertPathsFromTrustAnchor.
	 */
	public static void displayLPCertPath(LPCertPath lpCertPath, StringBuffer sb, String indent) {
		
    	CertPath certPath = lpCertPath.getCertPath();
    	TrustAnchor trustAnchor = lpCertPath.getTrustAnchor();
    	List<CertPath> certPathsAboveTrustAnchor = lpCertPath.getCertPathsFromTrustAnchor();
    	
		List<X509Certificate> certificatePath = (List<X509Certificate>) certPath.getCertificates();
		for (int index = 0; index < certificatePath.size(); index++) {
    		sb.append("\n");
    		sb.append(indent);
    		sb.append("  ==================== Certificate " + (index + 1) + " ====================\n");
    		displayCertificateInfo(certificatePath.get(index), sb, indent + "  ");
    	}

		// Display trust anchor
		sb.append("\n");
		sb.append(indent);
		sb.append("  ==================== Trust Anchor ====================\n");
		displayCertificateInfo(trustAnchor.getTrustedCert(), sb, indent + "  ");
    	
		// Incremented only for non-empty paths, so skipped empty paths leave no gap in the
		// numbering.
		int k = 1;
		for (CertPath certPathFromTrustAnchor : certPathsAboveTrustAnchor) {
			List<X509Certificate> certs = (List<X509Certificate>) certPathFromTrustAnchor.getCertificates();
        	if (certs.size() > 0) {
    			sb.append("\n");
        		sb.append("  *************************************\n");
        		sb.append("  CERTIFICATE PATH " + (k++) + " FROM TRUST ANCHOR\n");
        		for (int index = 0; index < certs.size(); index++) {
        			sb.append("\n");
        			sb.append(indent);
        			sb.append("    ==================== Certificate " + (index + 1) + " ====================\n");
        			displayCertificateInfo(certs.get(index), sb, indent + "    ");
        		}
        	}
		}
		
	}

	
	public static void displayCertificateInfo(X509Certificate cert, StringBuffer sb, String indent) {
		sb.append(indent + "   SubjectDN: " + cert.getSubjectDN() + "\n");
		sb.append(indent + "SerialNumber: " + cert.getSerialNumber().toString() + "\n");
		sb.append(indent + "    IssuerDN: " + cert.getIssuerDN() + "\n");
		sb.append(indent + "   NotBefore: " + printDate(cert.getNotBefore()) + "\n");
		sb.append(indent + "    NotAfter: " + printDate(cert.getNotAfter()) + "\n");
	}
	
	public static String printDate(Date date) {
		// Day/month/year with a 24-hour clock in the default time zone; a new formatter per call
		// means no SimpleDateFormat instance is shared between threads.
		return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(date);
	}
	
}
