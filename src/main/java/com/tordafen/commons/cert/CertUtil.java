/*
 * Static helpers for X.509 certificates: reading certificates from files, finding a timestamp
 * server name in extensions, building and checking certificate chains, matching a certificate to
 * its issuer, and formatting subject names and certificate details for logs. buildCertificatePath
 * passes the target and a pool of candidate certificates to LPCertPathBuilder, filters the chains
 * it returns by a date, and prefers one ending in a self-signed root. verifyCertificatePath
 * expects a chain ordered from end-entity at index 0 to root at the last index, and walks it
 * backwards. The private key identifier readers unwrap extension bytes for both the root test and
 * the issuer matching.
 */
package com.tordafen.commons.cert;

import com.tordafen.commons.cert.util.AdobeTimeStampInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;
import org.bouncycastle.openssl.PEMReader;

public class CertUtil {

	private static Logger logger = Logger.getLogger(CertUtil.class.getName());
	
	// Certificate Encoding
	public static final String PKCS7_ENCODING = "PKCS7";
	public static final String PKIPATH_ENCODING = "PkiPath";
	public static final String OPENSSL_PEM_ENCODING = "OpenSSL_PEM";
	
	/**
	 * Certificate type requested from every CertificateFactory used by the loaders.
	 */
	private static final String X509_CERT_TYPE = "X.509";

	/**
	 * Returns the timestamp server location as a general name string. It tries the Adobe timestamp
	 * extension first and then the Subject Information Access extension, and returns null when
	 * neither yields one; IOException comes from bytes that cannot be read as ASN.1.
	 */
	public static String getTimeStampServer(X509Certificate cert) throws IOException {
		
		// get timestamp server name
		byte[] extBytes = cert.getExtensionValue(AdobeTimeStampInfo.AdobeTimeStamp
				.getId());
		if (extBytes != null) { // Adobe Timestamp Extension
			// getExtensionValue returns the DER OCTET STRING wrapper, so it is read once to get
			// the inner octets, which are then parsed again for the real extension structure.
			ASN1InputStream asn1Str = new ASN1InputStream(extBytes);

			ASN1OctetString octs = (ASN1OctetString) asn1Str.readObject();
			asn1Str = new ASN1InputStream(octs.getOctets());
			AdobeTimeStampInfo adobeTSInfo = new AdobeTimeStampInfo(
					(ASN1Sequence) asn1Str.readObject());
			return adobeTSInfo.getLocation().getName().toString();
		} else { // Subject Information Access extension
			// id-ad-timeStamping access method
			DERObjectIdentifier id_ad_timeStamping = new DERObjectIdentifier(
					X509ObjectIdentifiers.id_ad + ".3");
			// Subject Information Access has the same sequence-of-AccessDescription shape as
			// Authority Information Access, so that class parses it.
			extBytes = cert.getExtensionValue(X509Extensions.SubjectInfoAccess
					.getId());
			if (extBytes != null) {
				ASN1InputStream asn1In = new ASN1InputStream(extBytes);
				ASN1OctetString octs = (ASN1OctetString) asn1In.readObject();
				asn1In = new ASN1InputStream(octs.getOctets());
				AuthorityInformationAccess authorityInformationAccess = AuthorityInformationAccess
						.getInstance((ASN1Sequence) asn1In.readObject());

				AccessDescription[] accessDescriptions = authorityInformationAccess
						.getAccessDescriptions();
				// The first access description with the timestamping method wins, and any later
				// ones are ignored.
				for (int i = 0; i < accessDescriptions.length; i++) {
					AccessDescription accessDescription = accessDescriptions[i];
					DERObjectIdentifier id = accessDescription.getAccessMethod();
					if (id_ad_timeStamping.equals(id))
						return accessDescription.getAccessLocation().getName().toString(); // name of timestamp server
				}
			}
		}
		// Reached when neither extension is present or no access method matched.
		return null;
	}
	
	/**
	 * Load x509 certificates.
	 * 
	 * @param certificateFile the certificate file.
	 * @param encoding the certificate file encoding.
	 * @return the certificate array.
	 * @throws CertificateException
	 * @throws NoSuchProviderException
	 * @throws IOException
	 */
	public static Certificate[] loadCertificates(File certificateFile, String encoding) 
		throws CertificateException, NoSuchProviderException, IOException{
		return loadCertificates(certificateFile, encoding, null);
	}
	
	/**
	 * Load x509 certificates.
	 * 
	 * @param certificateFile the certificate file.
	 * @param encoding the certificate file encoding.
	 * @param provider the certificate provider (null for the default one)
	 * @return the certificate array.
	 * @throws CertificateException
	 * @throws NoSuchProviderException
	 * @throws IOException
	 */
	public static Certificate[] loadCertificates(File certificateFile, String encoding, 
			String provider) 
		throws CertificateException, NoSuchProviderException, IOException {
		// Both parsing branches gather results here, keeping the order in which they were read.
		List<Certificate> certificates = new ArrayList<Certificate>();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(certificateFile);
			CertificateFactory certFactory = null;
			// A null provider uses the platform's default X.509 factory; an unknown provider name
			// raises NoSuchProviderException.
			if (provider==null){
				certFactory = CertificateFactory.getInstance(X509_CERT_TYPE);
			}
			else {
				certFactory = CertificateFactory.getInstance(X509_CERT_TYPE, provider);
			}
			
			Collection certCol = null;
			
			// In the PEM branch certCol stays null, so the collection loop below only handles
			// factory output. PEM objects that are not X509Certificate, such as keys, are skipped,
			// and PEMReader gets the provider name of the chosen factory.
			if (OPENSSL_PEM_ENCODING.equals(encoding)){
				PEMReader pr = new PEMReader(new InputStreamReader(fis),
						null, certFactory.getProvider().getName());
				Object cert;
				while ((cert=pr.readObject())!=null){
					if (cert instanceof X509Certificate){
						certificates.add((X509Certificate)cert);
					}
				}
			}
			else {
				// Any other non-null encoding is used as a cert path encoding name, such as
				// PKCS7_ENCODING or PKIPATH_ENCODING; null reads a plain sequence of certificates
				// instead.
				if (encoding != null) {
					CertPath certPath = certFactory.generateCertPath(fis,
							encoding);
					certCol = certPath.getCertificates();
				} else {
					certCol = certFactory.generateCertificates(fis);
				}
			}
			
			
			if (certCol != null) {
				Iterator iter = certCol.iterator();
				X509Certificate cert;
				while (iter.hasNext()) {
					cert = (X509Certificate) iter.next();
					if (cert != null) {
						certificates.add(cert);
					}
				}
			}
		} finally {
			// Close failures are swallowed so they cannot replace an exception thrown in the try
			// block.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		// When nothing was collected the result is a zero-length array.
		return certificates.toArray(new Certificate[certificates.size()]);
	}
	
	public static X509Certificate[] buildCertificatePath(
			X509Certificate certificate, Certificate[] trustCertificates) {
		// The single certificate becomes the chain's first element, and with it the target.
		return buildCertificatePath(new Certificate[] {certificate}, trustCertificates);
	}

	public static X509Certificate[] buildCertificatePath(
			Certificate[] certificates, Certificate[] trustCertificates) {
		return buildCertificatePath(certificates, trustCertificates, null);
	}

	/**
	 * Builds a chain for certificates[0], which must exist and be an X509Certificate; the later
	 * elements and trustCertificates only form the pool the builder searches. A null validDate
	 * skips date filtering.
	 */
	public static X509Certificate[] buildCertificatePath(
			Certificate[] certificates, Certificate[] trustCertificates,
			Date validDate) {
		
		// Copy certs to a new Set
		Set certSet = new LinkedHashSet(); // set to avoid duplicate
		// add all certs in the chain
		for (int i = 1; i < certificates.length; i++) {
			// Starting at index 1 keeps the target out of the pool; the LinkedHashSet drops
			// repeated certificates while keeping insertion order.
			certSet.add(certificates[i]);
		}

		// add all incomming trusted certificates to the set
		if (trustCertificates != null && trustCertificates.length > 0) {
			certSet.addAll(Arrays.asList(trustCertificates));
		}

		X509Certificate targetCert = (X509Certificate) certificates[0];
		LPCertPathBuilder certPathBuilder = new LPCertPathBuilder();
		List certPaths = null;
		try {
			// A build failure is only logged; certPaths then stays null and the fallback below
			// returns the input.
			certPaths = certPathBuilder.build(targetCert, certSet, null);
		} catch (InvalidCertificatePathException e) {
			logger.warning("ERROR: Cannot build the certificate path: "
					+ e.toString());
		}

		if (certPaths == null || certPaths.isEmpty()) {
			logger.warning("No certificate path built, so return the \"certificates\" parameter");
			// Fallback copies the input array element by element, so every element must be an
			// X509Certificate or a ClassCastException follows.
			X509Certificate[] returnedCertPath = new X509Certificate[certificates.length];
			for (int i = 0; i < certificates.length; i++) {
				returnedCertPath[i] = (X509Certificate) certificates[i];
			}
			return returnedCertPath;
		}

		logger.fine(certPaths.size()
				+ " certificate path(s) built with success");

		List validCertPaths;
		if (validDate == null) {
			validCertPaths = certPaths;
		} else {
			// Check validity of each certificate regarding validDate
			validCertPaths = new ArrayList();
			// Each built path is a List of X509Certificate. A path is kept only if every
			// certificate's validity window covers validDate; for example, a path whose
			// intermediate expired before validDate stops at that certificate and is logged as not
			// valid.
			Iterator it = certPaths.iterator();
			while (it.hasNext()) {

				List certPath = (List) it.next();

				StringBuffer sb = new StringBuffer();
				sb.append("Trying to check the following certificate path validity at "
						+ printDate(validDate) + ":\n");

				displayCertificatePath(certPath, sb, "");

				boolean isCertPathValid = true;
				Iterator it2 = certPath.iterator();
				while (it2.hasNext()) {
					X509Certificate cert = (X509Certificate) it2.next();
					try {
						// checkValidity throws when validDate is before notBefore or after
						// notAfter, and any exception marks the whole path invalid.
						cert.checkValidity(validDate);
					} catch (Exception e) {
						isCertPathValid = false;
						break;
					}
				}

				// Add the certPath to the validCertPaths
				if (isCertPathValid) {
					validCertPaths.add(certPath);
					sb.append("SUCCESS: certificate path is valid at "
							+ printDate(validDate));
					logger.fine(sb.toString());
				} else {
					sb.append("ERROR: certificate path is not valid at "
							+ printDate(validDate));
					logger.warning(sb.toString());
				}
			}
		}

		logger
				.fine("Trying to return a certificate path that contains a root certificate...");
		// Trying to find a certificate path whose last certificate is a
		// self-signed root certificate
		Iterator it = validCertPaths.iterator();
		// Preference order: the first valid path ending in a self-signed root, otherwise the first
		// valid path, otherwise the input array.
		while (it.hasNext()) {
			List certPath = (List) it.next();
			// Each path must be non-empty, since its last element is read without a size check.
			if (isRootCertificate((X509Certificate) certPath
					.get(certPath.size() - 1))) {
				logger
						.fine("Certificate path with a root certificate has been found");
				return (X509Certificate[]) certPath
						.toArray(new X509Certificate[certPath.size()]);
			}
		}
		logger.fine("No certificate path with a root certificate");

		if (validCertPaths.size() == 0) {
			logger
					.fine("No valid certificate path has been found so return the \"certificates\" parameter");
			X509Certificate[] returnedCertPath = new X509Certificate[certificates.length];
			for (int i = 0; i < certificates.length; i++) {
				returnedCertPath[i] = (X509Certificate) certificates[i];
			}
			return returnedCertPath;
		}

		logger.fine("Return the first built certificate path (randomly)");
		List certPath = (List) validCertPaths.get(0);
		return (X509Certificate[]) certPath.toArray(new X509Certificate[certPath
				.size()]);
	}
	
	public static void verifyCertificatePath(Certificate[] certificatePath)
	throws InvalidCertificatePathException {
		verifyCertificatePath(certificatePath, (Provider)null);
	}

	public static void verifyCertificatePath(Certificate[] certificatePath,
			Provider provider) throws InvalidCertificatePathException {
		String providerName = null;
		if (provider != null) {
			providerName = provider.getName();
		}
		verifyCertificatePath(certificatePath, providerName);
	}
	
	/**
	 * Returns normally only if every link checks out; the first failure throws with the whole
	 * chain attached. The chain runs from the end-entity at index 0 to the root at the last index.
	 */
	public static void verifyCertificatePath(Certificate[] certificatePath,
			String provider) throws InvalidCertificatePathException {

		if ((certificatePath == null) || (certificatePath.length == 0)) {
			throw new InvalidCertificatePathException("Certificate path is empty.",
					certificatePath);
		}

		X509Certificate parentCertificate = null;

		// Walking from the root downwards means parentCertificate always holds the certificate at
		// index i+1.
		for (int i = certificatePath.length-1; i>= 0; i--) {
			X509Certificate currentCertificate = (X509Certificate) certificatePath[i];

			// Only the last element reaches this branch; it must pass isRootCertificate and verify
			// with its own public key.
			if (parentCertificate == null) {
				if (!isRootCertificate(currentCertificate)) {
					throw new InvalidCertificatePathException(
							"No root certificate.", certificatePath);
				}

				try {
					if (provider == null) {
						currentCertificate.verify(currentCertificate.getPublicKey());
					} else {
						currentCertificate.verify(currentCertificate.getPublicKey(),
								provider);
					}
				} catch (Exception e) {
					throw new InvalidCertificatePathException(
							"Invalid root certificate verification.", certificatePath);
				}

			} else {
				// an intermediate issuer must be a CA
				if ((i < certificatePath.length - 2) && (parentCertificate.getBasicConstraints() < 0)) {
					// The CA test applies only when i is below length minus 2, so the parent is
					// never the root: with 4 certificates, i=1 checks index 2, while i=2, whose
					// parent is the root, skips it. getBasicConstraints returns -1 for a non-CA
					// certificate.
					throw new InvalidCertificatePathException(
							"Issuer certificate is not a CA certificate.", certificatePath);
				}

				// The issuer name must equal the parent's subject name before the signature is
				// checked.
				if (!currentCertificate.getIssuerX500Principal().equals(parentCertificate
						.getSubjectX500Principal())){
					throw new InvalidCertificatePathException(
							"Invalid certificate path.", certificatePath);
				}

				// Any exception from the signature check, including an unknown provider, becomes
				// an InvalidCertificatePathException.
				try {
					if (provider == null) {
						currentCertificate.verify(parentCertificate.getPublicKey());
					} else {
						currentCertificate.verify(parentCertificate.getPublicKey(),
								provider);
					}
				} catch (Exception e) {
					throw new InvalidCertificatePathException(
							"Invalid certificate verification.", certificatePath);
				}
			}
			parentCertificate = currentCertificate;
		}
	}
	
	/**
	 * Returns the candidate whose subject equals the certificate's issuer and whose key
	 * identifiers agree. Among several, the latest notBefore wins, so a renewed issuer with the
	 * same name replaces an older one; null when none match. The != test compares references, so a
	 * separate but equal copy of the certificate itself can still match.
	 */
	public static X509Certificate searchParentCertificate(Collection certificates,
			X509Certificate certificate) {

		X509Certificate parentFound = null;

		Iterator it = certificates.iterator();
		while (it.hasNext()) {
			X509Certificate currentCertificate = (X509Certificate) it.next();
			if ((currentCertificate != certificate)
					&& currentCertificate.getSubjectX500Principal().equals(
							certificate.getIssuerX500Principal())
					&& checkKeyIdentifier(certificate, currentCertificate)) {
				if ((parentFound == null)
						|| (currentCertificate.getNotBefore().after(
								parentFound.getNotBefore()))) {
					parentFound = currentCertificate;
				}
			}
		}

		return parentFound;
	}
	
	/**
	 * Returns false only when the child's authority key identifier contradicts the parent: a key
	 * id that differs from the parent's subject key id, or a serial number that differs from the
	 * parent's. A missing extension or missing field counts as a match.
	 */
	public static boolean checkKeyIdentifier(X509Certificate certificate,
			X509Certificate parent) {
	
		AuthorityKeyIdentifier aki = getAuthorityKeyIdentifier(certificate);
		
		if (aki == null) {
			return true;
		}
	
		// check keyIdentifier
		byte[] keyIdentifier = aki.getKeyIdentifier();
		if (keyIdentifier != null) {
			SubjectKeyIdentifier ski = getSubjectKeyIdentifier(parent);
			
			if ((ski != null)
					&& !Arrays.equals(keyIdentifier, ski.getKeyIdentifier())) {
				return false;
			}
		}
	
		// check authorityCertificateSerialNumber
		BigInteger authorityCertSerialNumber = aki
		.getAuthorityCertSerialNumber();
		if (authorityCertSerialNumber != null) {
			if (!authorityCertSerialNumber.equals(parent.getSerialNumber())) {
				return false;
			}
		}
	
		// authorityCertificateIssuer is read but not checked
		GeneralNames authorityCertIssuer = aki.getAuthorityCertIssuer();
		if (authorityCertIssuer != null) {
			GeneralName issuerDN = authorityCertIssuer.getNames()[0];
		}
	
		return true;
	}
	
	/**
	 * Issuer name must equal subject name, and if both key identifier extensions carry key ids
	 * those must be equal too. A missing extension does not fail the test, and no signature is
	 * checked here.
	 */
	public static boolean isRootCertificate(X509Certificate certificate) {
		if (!certificate.getIssuerX500Principal().equals(certificate
				.getSubjectX500Principal())) {
			return false;
		}

		AuthorityKeyIdentifier aki = getAuthorityKeyIdentifier(certificate);
		SubjectKeyIdentifier ski = getSubjectKeyIdentifier(certificate);

		if ((aki != null) && (ski != null)) {
			byte[] authorityKeyId = aki.getKeyIdentifier();
			byte[] subjectKeyId = ski.getKeyIdentifier();

			if ((authorityKeyId != null) && (subjectKeyId != null)) {
				if (!Arrays.equals(authorityKeyId, subjectKeyId)) {
					return false;
				}
			}
		}

		return true;
	}
	
	/**
	 * Builds a display name from the comma-separated attribute names in format, in that order. For
	 * example, "CN, OU" with CN "x" and OU values "a" and "b" gives "x, a b", and unknown names
	 * are skipped. If nothing results, it falls back to the CN values, then the O values, then the
	 * whole DN string.
	 */
	public static String getFormattedSubjectDN(X509Certificate certificate, String format) {
	StringBuffer sb = new StringBuffer();
	
	// The encoded subject is parsed into an X509Name so that attributes can be looked up by OID.
	ASN1InputStream aIn = new ASN1InputStream(
			(certificate.getSubjectX500Principal().getEncoded()));
	X509Name x509name = null;
	try {
		x509name = new X509Name(ASN1Sequence.getInstance(aIn.readObject()));
	}
	catch (IOException e) {
		// Should not happen
		return certificate.getSubjectDN().getName();
	}
	
	if (format != null){
		String[] dnFields = format.split(",");
		for (int i=0; i<dnFields.length; i++){
			String dnField = dnFields[i].trim();
			String value = getDNValue(x509name, dnField);
			if (value != null){
				if (sb.length()>0){
					sb.append(", ");
				}
				sb.append(value.trim());
			}
		}
	}
	
	if (sb.length() == 0){ // if the DN format is not valid or null or do not contains any valid format
		// get FIRST CN
		String value = getDNValue(x509name, "CN");
		if (value != null){
			sb.append(value.trim());
			return sb.toString();
		}
		// get FIRST O
		value = getDNValue(x509name, "O");
		if (value != null){
			sb.append(value.trim());
			return sb.toString();
		}
		return x509name.toString();
	}
	return sb.toString();
	}
	
	private static AuthorityKeyIdentifier getAuthorityKeyIdentifier(
			X509Certificate certificate) {
		byte[] extBytes = certificate
		.getExtensionValue(X509Extensions.AuthorityKeyIdentifier.getId());
		if (extBytes == null) {
			return null;
		} else {
			try {
				ASN1InputStream asn1In = new ASN1InputStream(extBytes);

				ASN1OctetString octs = (ASN1OctetString) asn1In.readObject();
				asn1In = new ASN1InputStream(octs.getOctets());
				return AuthorityKeyIdentifier
				.getInstance(asn1In.readObject());
			} catch (IOException e) {
				return null;
			}
		}
	}
	
	private static SubjectKeyIdentifier getSubjectKeyIdentifier(
			X509Certificate certificate) {
		byte[] extBytes = certificate
		.getExtensionValue(X509Extensions.SubjectKeyIdentifier.getId());
		if (extBytes == null) {
			return null;
		} else {
			try {
				ASN1InputStream asn1In = new ASN1InputStream(extBytes);
				ASN1OctetString octs = (ASN1OctetString) asn1In.readObject();
				asn1In = new ASN1InputStream(octs.getOctets());
				return SubjectKeyIdentifier
				.getInstance(asn1In.readObject());
			} catch (IOException e) {
				return null;
			}
		}
	}

	/**
	 * Maps a short attribute name case-insensitively through X509Name.DefaultLookUp and joins all
	 * its values with spaces, leaving a trailing space that callers trim. Returns null when the
	 * name is unknown or the DN lacks that attribute.
	 */
	private static String getDNValue(X509Name x509name, String dnField) {
		StringBuffer sb = new StringBuffer();
		DERObjectIdentifier doi = (DERObjectIdentifier) X509Name.DefaultLookUp
		.get(dnField.toLowerCase());
		if (doi != null) {
			Vector cns = x509name.getValues(doi);
			Iterator it = cns.iterator();
			while (it.hasNext()) {
				String value = (String) it.next();
				sb.append(value);
				sb.append(" ");
			}
		}
		return sb.length() == 0 ? null : sb.toString();
	}

	public static void displayCertificatePath(List certificatePath, StringBuffer sb, String indent) {
		// Adds one block per certificate, numbered from 1, with its details indented two spaces
		// more than the header.
		for(int i=0; i<certificatePath.size(); i++) {
			sb.append("\n");
			sb.append(indent);
			sb.append("  ==================== Certificate " + (i+1) + " ====================\n");
			displayCertificateInfo((X509Certificate)certificatePath.get(i), sb, indent + "  ");
		}
	}

	public static void displayCertificateInfo(X509Certificate cert, StringBuffer sb, String indent) {
	
			sb.append(indent);
			sb.append("   SubjectDN: " + cert.getSubjectDN() + "\n");
			sb.append(indent);
			sb.append("SerialNumber: " + cert.getSerialNumber().toString() + "\n");
			sb.append(indent);
			sb.append("    IssuerDN: " + cert.getIssuerDN() + "\n");
			sb.append(indent);
			sb.append("   NotBefore: " + printDate(cert.getNotBefore()) + "\n");
			sb.append(indent);
			sb.append("    NotAfter: " + printDate(cert.getNotAfter()) + "\n");
	}

	
	 /**
	  * Formats in the default time zone. A new SimpleDateFormat is made on each call, so no
	  * formatter instance is shared between threads.
	  */
	 public static String printDate(Date date) {
		 return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(date);
	}


}
