package com.tordafen.commons.cert;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * Builds all certification paths from a target certificate up to self-signed
 * certificates found in a collection of certificates.
 */
public class LPCertPathBuilder {

	/**
	 * Resource name for this class in its locale.
	 */
	private static final String RESOURCE_NAME = "com.tordafen.cert.validator.Internationalization";

	/**
	 * Builds the certification paths for the target certificate.
	 * @param targetCert
	 * @param certificates
	 * @param provider
	 * @throws InvalidCertificatePathException
	 */
	public final List build(X509Certificate targetCert, Collection certificates, String provider) throws InvalidCertificatePathException {
		// Any failure, including an unknown provider name or an error from the key identifier
		// check, is wrapped so callers get one exception type naming the target certificate.
		try {
			List certificatePath = new ArrayList();
			return build(targetCert, certificates, certificatePath, provider);
		} catch (Exception e) {
			throw new InvalidCertificatePathException("Error occurred while building certificate path",
					new Certificate[] { targetCert }, e);
		}
	}

	/**
	 * Recursive method for found certification paths for given certificate.
	 * @param cert
	 *            Certificate for which we search a certification path. 
	 * @param certificates
	 *            Collection of certificates used to find a signer. 
	 * @param certificatePath
	 *            List for storing certification path.
	 * @return List of found certification paths (with deep search).
	 * @throws SignatureException
	 * @throws IOException
	 * @throws CertificateException
	 * @throws CertStoreException
	 */
	private List build(X509Certificate cert, Collection certificates, List certificatePath, String provider)
			throws SignatureException, IOException, CertificateException, CertStoreException {
		// A certificate already on the current path means the issuer graph loops back on itself.
		// The path so far is returned as one result, even though it does not end in a self-signed
		// certificate, and the recursion stops.
		if (certificatePath.contains(cert)) {
			List loopPaths = new ArrayList();
			loopPaths.add(new ArrayList(certificatePath));
			return loopPaths;
		}
		// certificatePath works as a shared stack. Each call pushes its certificate and removes it
		// before returning, so sibling branches start from the same prefix.
		certificatePath.add(cert);
		List certPaths = new ArrayList();
		if (isSelfSignedCertificate(cert, provider)) {
			// A copy is stored because certificatePath keeps changing as the search backtracks.
			// Each path runs from the target at index 0 up to the self-signed certificate.
			certPaths.add(new ArrayList(certificatePath));
			certificatePath.remove(cert);
			return certPaths;
		}
		// Every matching issuer is explored, so one target can yield several paths. An empty list
		// means no issuer was found at some step.
		Collection issuerCerts = findIssuerCerts(cert, certificates);
		Iterator it = issuerCerts.iterator();
		while (it.hasNext()) {
			X509Certificate issuerCert = (X509Certificate) it.next();
			List issuerCertPaths = build(issuerCert, certificates, certificatePath, provider);
			certPaths.addAll(issuerCertPaths);
		}
		certificatePath.remove(cert);
		return certPaths;
	}

	/**
	 * Finds issuer certificates.
	 * @param cert
	 *            Certificate for which searched an issuer certificates.
	 * @param certificates
	 *            Collection of X509Certificates. *
	 * @return Collection all found certificates.
	 * @throws IOException
	 * @throws CertStoreException 
	 */
	private static Collection findIssuerCerts(X509Certificate cert, Collection certificates) throws IOException, CertStoreException {
		// The set collapses a certificate that appears more than once in the collection, since
		// X509Certificate equality compares encodings.
		Set issuerCerts = new HashSet();
		X500Principal certIssuerX500 = cert.getIssuerX500Principal();
		Iterator it = certificates.iterator();
		while (it.hasNext()) {
			X509Certificate certificate = (X509Certificate) it.next();
			// Candidates are selected by subject name and key identifier. In this class, only
			// self-signed certificates have their signature verified.
			if (certIssuerX500.equals(certificate.getSubjectX500Principal())) {
				if (CertUtil.checkKeyIdentifier(cert, certificate))
					issuerCerts.add(certificate);
			}
		}
		return issuerCerts;
	}

	/**
	 * Verifies the digital signature of certificate with either default or
	 * specified provider.
	 * @param cert
	 *            Certificate to be verified. *
	 * @param publicKey
	 *            Signers public key. *
	 * @param sigProvider
	 *            Name of the Provider or null for default.
	 * @throws GeneralSecurityException
	 */
	private static void verifyCertificate(X509Certificate cert, PublicKey publicKey, String sigProvider) throws GeneralSecurityException {
		// A null name lets the JCA pick the first provider that supports the signature algorithm.
		if (sigProvider == null) {
			cert.verify(publicKey);
		} else {
			cert.verify(publicKey, sigProvider);
		}
	}

	/**
	 * Returns true if the certificate is self-signed. Verifies digital signature.
	 * @param cert
	 *            Certificate for verifying.
	 * @return True if certificate is self-signed.
	 */
	private static boolean isSelfSignedCertificate(X509Certificate cert, String sigProvider) {
		// Equal names are not enough. The signature must also verify with the certificate's own
		// key, otherwise the search goes on looking for an issuer.
		if (cert.getIssuerX500Principal().equals(cert.getSubjectX500Principal())) {
			try {
				verifyCertificate(cert, cert.getPublicKey(), sigProvider);
			} catch (NoSuchProviderException e) {
				// An unknown provider name is passed on so that build reports it.
				throw new IllegalArgumentException(e.getMessage(), e);
			} catch (Exception e) {
				// Any other verification error counts as not self-signed.
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

}
