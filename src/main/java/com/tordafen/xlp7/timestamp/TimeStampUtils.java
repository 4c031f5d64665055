/*
 * Static helpers for time stamp token parsing and verification; none of them keeps state.
 * getCertificates turns the certificates carried in a CMS SignedData into X509Certificate objects,
 * and buildCertificatePath picks the one named by the signer identifier from that set and hands it
 * to CertUtils for ordering. verifyESSCertID ties that signer certificate to the ESSCertID from
 * the signed attributes. validateCertificate then requires a critical extended key usage limited
 * to time stamping. Wherever a jceProvider parameter appears, null means the default provider
 * lookup.
 */
package com.tordafen.xlp7.timestamp;

import com.tordafen.xlp7.exceptions.LP7Exception;
import com.tordafen.xlp7.exceptions.LP7TimeStampValidationException;
import com.tordafen.xlp7.utils.CertUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PrincipalUtil;
import org.bouncycastle.jce.X509Principal;

class TimeStampUtils {
	
	/**
	 * Validate the certificate to make sure that it can be used to validate a time stamp
	 * 
	 * @param certificate the X509Certificate of the signer
	 * @throws LP7TimeStampValidationException
	 */	
	public static void validateCertificate(X509Certificate certificate)
			throws LP7TimeStampValidationException {
		// Extensions only exist in version 3 certificates, so other versions are rejected before
		// any extension lookup, with an unchecked IllegalArgumentException rather than the
		// declared validation exception.
		if (certificate.getVersion() != 3) {
			throw new IllegalArgumentException(
					"Certificate must have an ExtendedKeyUsage extension");
		}

		byte[] extUsage = certificate
				.getExtensionValue(X509Extensions.ExtendedKeyUsage.getId());

		if (extUsage == null) {
			throw new LP7TimeStampValidationException(
					"Certificate must have an ExtendedKeyUsage "
							+ "extension");
		}

		// Being present is not enough: the extended key usage OID must also be among the
		// certificate's critical extension OIDs.
		if (!(certificate.getCriticalExtensionOIDs()
				.contains(X509Extensions.ExtendedKeyUsage.getId()))) {
			throw new LP7TimeStampValidationException(
					"Certificate must have an ExtendedKeyUsage "
							+ "extension marked as critical");
		}

		// getExtensionValue returns the extension value wrapped in a DER OCTET STRING, so two
		// parses are needed: the outer one unwraps the octets and the inner one reads the
		// ExtendedKeyUsage sequence.
		try {
			ASN1InputStream aIn = new ASN1InputStream(new ByteArrayInputStream(
					extUsage));

			// the extension value is wrapped in an OCTET STRING
			aIn = new ASN1InputStream(new ByteArrayInputStream(
					((ASN1OctetString) aIn.readObject()).getOctets()));

			ExtendedKeyUsage ext = ExtendedKeyUsage.getInstance(aIn
					.readObject());

			// Time stamping must be the only purpose: a usage listing timeStamping plus
			// codeSigning has size 2 and is rejected, as is one listing codeSigning alone.
			if (!ext.hasKeyPurposeId(KeyPurposeId.id_kp_timeStamping)
					|| ext.size() != 1) {
				throw new LP7TimeStampValidationException(
						"ExtendedKeyUsage not solely time stamping");
			}
		} catch (IOException e) {
			// Malformed extension bytes surface here as an IOException and are reported as a
			// validation failure.
			throw new LP7TimeStampValidationException(
					"Cannot process ExtendedKeyUsage extension", e);
		}
	}
	
	/**
	 * return the certificate path associated to this certificate
	 * 
	 * @param certificates the X509Certificate collection of the signer
	 * @param signerIdentifier the signer ID
	 */
	public static X509Certificate[] buildCertificatePath(Collection certificates, SignerIdentifier signerIdentifier) {
		// The selector matches by subject key identifier or by issuer and serial number, depending
		// on how the SignerInfo names its signer.
		LP7SignerId id = getSignerId(signerIdentifier);
		X509Certificate cert = null;

		// The first matching certificate wins. With a HashSet from getCertificates the iteration
		// order is unspecified, and if nothing matches, cert stays null when passed to CertUtils.
		for (Iterator it = certificates.iterator(); it.hasNext();) {
			X509Certificate c = (X509Certificate) it.next();

			if (id.match(c)) {
				cert = c;

				break;
			}
		}
		
		// sort returned certificates based on id certificate
		return CertUtils.buildCertificatePath(certificates, cert);
	}
	
	/**
	 * returns a X509Certificate collection of certificates in the signedData included 
	 * with the token.
	 */
	public static Set getCertificates(SignedData signedData, String jceProvider)
			throws LP7Exception {
		// A SignedData with no certificate field yields an empty set rather than null.
		Set certs = new HashSet();

		if (signedData.getCertificates() == null) {
			return certs;
		}

		// One buffer and one ASN1OutputStream serve every certificate in the loop below.
		ByteArrayOutputStream tOut = new ByteArrayOutputStream();
		ASN1OutputStream aOut = new ASN1OutputStream(tOut);
		CertificateFactory certFact;

		try {
			if (jceProvider == null) {
				certFact = CertificateFactory.getInstance("X.509");
			} else {
				certFact = CertificateFactory.getInstance("X.509", jceProvider);
			}
		} catch (CertificateException e) {
			throw new LP7Exception("Cannot get certificate factory.", e);
		} catch (NoSuchProviderException e) {
			throw new LP7Exception("Cannot find provider.", e);
		}

		try {
			for (Enumeration en = signedData.getCertificates().getObjects(); en
					.hasMoreElements();) {
				// Each entry is re-encoded so the CertificateFactory can parse it from bytes. The
				// reset after each entry matters: without it the buffer would still begin with the
				// earlier certificate, and the factory would parse that one again.
				aOut.writeObject(en.nextElement());

				X509Certificate cert = (X509Certificate) certFact
						.generateCertificate(new ByteArrayInputStream(tOut
								.toByteArray()));

				// Duplicates collapse here, since X509Certificate equality compares encoded forms.
				certs.add(cert);

				// reuse the buffer for the next certificate
				tOut.reset();
			}
		} catch (IOException e) {
			throw new LP7Exception("Can't re-encode certificate.", e);
		} catch (CertificateException e) {
			throw new LP7Exception("Can't re-encode certificate.", e);
		}

		return certs;
	}
	
	/**
	 * verify if certificate hash matches certID
	 * 
	 * @param cert the signer certificate
	 * @param essCertID the ESSCertID that identifies the signer certificate
	 * @param jceProvider a JCE security provider
	 * @throws LP7Exception 
	 */
	public static void verifyESSCertID(X509Certificate cert, ESSCertID essCertID, String jceProvider)
			throws LP7Exception {
		// ESSCertID carries a SHA-1 hash of the whole encoded certificate, so the algorithm is
		// fixed and not taken from the SignerInfo.
		try {
			MessageDigest sha1;

			if (jceProvider == null) {
				sha1 = MessageDigest.getInstance("SHA-1");
			} else {
				sha1 = MessageDigest.getInstance("SHA-1", jceProvider);
			}

			byte[] statedHash = essCertID.getCertHash();
			byte[] certHash = sha1.digest(cert.getEncoded());

			if (!MessageDigest.isEqual(certHash, statedHash)) {
				// SignatureException is used only as an internal signal; the catch below rewraps
				// it as LP7Exception "Bad signer certificate."
				throw new SignatureException("Certificate hash does not "
						+ "match certID hash.");
			}

			// The issuer and serial part of ESSCertID is optional. When it is present, both the
			// serial number and one of the issuer names must match the certificate.
			if (essCertID.getIssuerSerial() != null) {
				if (!essCertID.getIssuerSerial().getSerial().getValue()
						.equals(cert.getSerialNumber())) {
					throw new SignatureException("Certificate serial number "
							+ "does not match certID for signature.");
				}

				GeneralName[] names = essCertID.getIssuerSerial().getIssuer()
						.getNames();
				boolean found = false;

				X509Principal certPrincipal = PrincipalUtil
						.getIssuerX509Principal(cert);

				// Only directoryName entries are compared with the certificate's issuer principal
				// and other name forms are skipped. If the list has no matching directoryName, the
				// check fails.
				for (int i = 0; i != names.length; i++) {
					// tag 4: directoryName
					if (names[i].getTagNo() == 4) {
						X509Principal principal = new X509Principal(
								X509Name.getInstance(names[i].getName()));

						if (principal.equals(certPrincipal)) {
							found = true;
							break;
						}
					}
				}

				if (!found) {
					throw new SignatureException("Certificate name does not "
							+ "match certID for signature.");
				}
			}
		} catch (NoSuchAlgorithmException e) {
			throw new LP7Exception("Can't find algorithm.", e);
		} catch (NoSuchProviderException e) {
			throw new LP7Exception("Can't find provider.", e);
		} catch (CertificateEncodingException e) {
			throw new LP7Exception("Invalid encoding signer certificate.", e);
		} catch (SignatureException e) {
			throw new LP7Exception("Bad signer certificate.", e);
		}
	}
	
	/**
	 * Create an LP7SignerId object from an ASN.1 SignerIdentifier object
	 * 
	 * @param signerIdentifier signer Id object to remodel
	 * @return a X509CertSelector object that identifies the signer certificate
	 */
	private static LP7SignerId getSignerId(SignerIdentifier signerIdentifier) {
		// A tagged SignerIdentifier holds a subject key identifier; an untagged one holds
		// IssuerAndSerialNumber. In that case the issuer is set as the DER bytes of the name and
		// the serial as a BigInteger, which X509CertSelector.match then checks.
		LP7SignerId x509Selector = new LP7SignerId();

		try {
			if (signerIdentifier.isTagged()) {
				ASN1OctetString octs = ASN1OctetString.getInstance(signerIdentifier
						.getId());

				x509Selector.setSubjectKeyIdentifier(octs.getOctets());
			} else {
				IssuerAndSerialNumber encSid = IssuerAndSerialNumber
						.getInstance(signerIdentifier.getId());
				ByteArrayOutputStream bOut = new ByteArrayOutputStream();
				ASN1OutputStream aOut = new ASN1OutputStream(bOut);

				aOut.writeObject(encSid.getName());

				x509Selector.setIssuer(bOut.toByteArray());
				x509Selector.setSerialNumber(encSid.getSerialNumber().getValue());
			}

			return x509Selector;
		} catch (IOException e) {
			// Only the issuer name encoding can throw here, and the cause is not attached to the
			// rethrown exception.
			throw new IllegalArgumentException("Invalid sid in SignerInfo.");
		}
	}
	
	
	/**
	 *  A class used to identify a signer certificate
	 */
	private static class LP7SignerId extends X509CertSelector {
		/**
		 * XOR of the serial and issuer-string hashes, where a missing part contributes 0. An id
		 * set only by subject key identifier therefore hashes to 0.
		 */
		public int hashCode() {
			int code = 0;

			if (this.getSerialNumber() != null) {
				code ^= this.getSerialNumber().hashCode();
			}

			if (this.getIssuerAsString() != null) {
				code ^= this.getIssuerAsString().hashCode();
			}

			return code;
		}

		/**
		 * Only fields the other id has set are compared, and the subject key identifier is never
		 * compared. An id with neither serial nor issuer thus equals any LP7SignerId.
		 */
		public boolean equals(Object o) {
			if (!(o instanceof LP7SignerId)) {
				return false;
			}

			LP7SignerId id = (LP7SignerId) o;

			if ((id.getSerialNumber() != null)
					&& !id.getSerialNumber().equals(this.getSerialNumber())) {
				return false;
			}

			if ((id.getIssuerAsString() != null)
					&& !id.getIssuerAsString().equals(this.getIssuerAsString())) {
				return false;
			}

			return true;
		}
	}
}
