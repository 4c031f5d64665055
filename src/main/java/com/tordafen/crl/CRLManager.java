package com.tordafen.crl;

import com.tordafen.commons.password.PasswordManager;
import com.tordafen.crl.exceptions.CRLDownloadException;
import com.tordafen.crl.exceptions.CRLExpiredException;
import com.tordafen.crl.exceptions.CRLIssuerCertificateNotFoundException;
import com.tordafen.crl.exceptions.CRLNotFoundException;

import java.io.File;
import java.io.IOException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

import org.apache.commons.httpclient.ProxyHost;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEREnumerated;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.ReasonFlags;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;

/**
 * Resolves the revocation status of a certificate against CRLs held by a CRLDirectoryHandler
 * cache, giving one result per recognized distribution point name.
 */
public class CRLManager {

	private CRLDirectoryHandler cacheDirectory;

	/**
	 * <P>
	 * Constructor to create a CRLManager.
	 * </P>
	 * 
	 * @param crlCacheDirectory
	 *            the directory that CRLs cache.
	 * @param cacheLimit
	 *            the limit of the cache
	 */
	public CRLManager(File crlCacheDirectory, long cacheLimit) {
		// All network and authentication settings set below are forwarded to this handler; the
		// manager keeps no other state.
		cacheDirectory = new CRLDirectoryHandler(crlCacheDirectory, cacheLimit);
	}

	/**
	 * @param credentialsProvider
	 *            credentials for authentication
	 */
	public void setAuthCredentials(CredentialsProvider credentialsProvider) {
		cacheDirectory.setAuthCredentials(credentialsProvider);
	}

	/**
	 * @param passwordManager
	 *            the password manager
	 */
	public void setPasswordManager(PasswordManager passwordManager) {
		cacheDirectory.setPasswordManager(passwordManager);
	}

	/**
	 * @param proxyHost
	 *            host of the proxy server.
	 */
	public void setProxyHost(ProxyHost proxyHost) {
		cacheDirectory.setProxyHost(proxyHost);
	}

	/**
	 * @param httpClientParams
	 *            the HTTP client parameters.
	 */
	public void setHttpClientParams(HttpClientParams httpClientParams) {
		cacheDirectory.setHttpClientParams(httpClientParams);
	}

	/**
	 * <P>
	 * Method to process all Distribution Points for the certificate to be
	 * validated. It loads the locally cached CRL if one exists and returns the
	 * status of the certificate.
	 * </P>
	 * 
	 * @param certificate
	 *            the certificate to be validated.
	 * @param trustCertificates
	 *            certificates from trust (ie. root and intermediary
	 *            certificates) to be used when verifying the signature on the
	 *            CRL.
	 * @param currentDate
	 *            the current date to be used to check the {@code CRL|nextUpdate}
	 *            field
	 * @throws IOException
	 *             if can't read the certificate or the Distribution Points.
	 */
	public CRLVerificationResult[] loadLocalCRLs(X509Certificate certificate,
			Certificate[] trustCertificates, Date currentDate)
			throws IOException {

		// Cache-only lookup. A missing CRL ends as a result with status 100 wrapping
		// CRLNotFoundException. An outdated CRL is still used for revoked entries.
		return loadCRLs(certificate, trustCertificates, currentDate, false,
				false);
	}

	/**
	 * <P>
	 * Method to process all Distribution Points for the certificate to be
	 * validated. It looks for each Distribution Point to check if there is
	 * locally a cached CRL. If it is not in local cache or it is outdated, it
	 * downloads the CRL (auto refresh). Once has the correct CRL, it validates
	 * it and gets the status of the certificate.
	 * </P>
	 * <P>
	 * One certificate can have different Distribution Points. The outcome of
	 * this method is an array of CRLVerificationResult instances, one for each
	 * processed Distribution Point name. Maybe, in case of errors, the method
	 * cannot get at least one CRLVerificationResult instance.
	 * </P>
	 * 
	 * @param certificate
	 *            the certificate to be validated.
	 * @param trustCertificates
	 *            certificates from trust (ie. root and intermediary
	 *            certificates) to be used when verifying the signature on the
	 *            CRL.
	 * @param currentDate
	 *            the current date to be used to check the {@code CRL|nextUpdate}
	 *            field
	 * @param useDeltas
	 *            not used.
	 * @param autoRefresh
	 *            true if it is desired to download missing or outdated CRLs,
	 *            false otherwise.
	 * @return the verification results, or {@code null} if the certificate
	 *         has no Distribution Points.
	 * @throws IOException
	 *             if can't read the certificate or the Distribution Points.
	 */
	public CRLVerificationResult[] loadCRLs(X509Certificate certificate,
			Certificate[] trustCertificates, Date currentDate,
			boolean useDeltas, boolean autoRefresh) throws IOException {

		// Results accumulate over every distribution point and every recognized name, so one
		// distribution point with two usable names yields two results.
		Collection crlCollection = new Vector();
		ReasonFlags reasons;
		int reasonCode = 0;
		// 50 means good, following the status codes listed on CRLVerificationResult.
		int certStatus = 50;

		DistributionPoint[] distributionPoints = CRLUtil
				.getDistributionPoints(certificate);

		// Null is returned only when the CRLDistributionPoints extension is absent; points without
		// usable names give an empty array instead.
		if (distributionPoints == null)
			return null;

		for (int i = 0; i < distributionPoints.length; i++) {

			DistributionPoint distributionPoint = distributionPoints[i];
			DistributionPointName distributionPointName = distributionPoint
					.getDistributionPoint();
			reasons = distributionPoint.getReasons();
			distributionPoint.getCRLIssuer();
			// Process only those distribution points that have a name with
			// fullName (not yet considered relativeName)
			if (distributionPointName == null
					|| distributionPointName.getType() != 0)
				continue;

			String crlURI = null;
			String serverDN = null;

			// Retrieves all possible names of the Distribution Point. The
			// recognized ones are the uniformResourceIdentifier, the dNSName
			// and the directoryName
			GeneralName[] names = GeneralNames.getInstance(
					distributionPointName.getName()).getNames();
			for (int k = 0; k < names.length; k++) {

				GeneralName name = names[k];

				// crlURI and serverDN are not reset between names of the same distribution point.
				// A directoryName is processed with whatever URI an earlier name set, or with
				// crlURI still null if it comes first.
				if (name.getTagNo() == GeneralName.uniformResourceIdentifier) {

					crlURI = DERIA5String.getInstance(name.getName())
							.getString();
				} else if (name.getTagNo() == GeneralName.dNSName) {

					String hostName = DERIA5String.getInstance(name.getName())
							.getString();
					crlURI = new StringBuffer().append("ldap://").append(
							hostName).toString();
				} else if (name.getTagNo() == GeneralName.directoryName) {

					serverDN = X509Name.getInstance(name.getName()).toString();
				} else {

					// Other name types produce no result at all.
					continue;
				}

				// Process the possible names found: loads CRL and checks status

				X509CRL crl = null;
				// Every failure in this block is captured as a result with status 100 instead of
				// being thrown, so one failing name does not stop the remaining ones.
				try {
					// Tries to load the CRL stored in local cache
					crl = cacheDirectory.getCRL(crlURI);

					// process auto refresh if it is congfigured
					if (autoRefresh) {
						if (crl == null) {
							// CRL was not found on local cache. In case of an
							// error (fatal), the file is deleted from local
							// cache.
							cacheDirectory.store(crlURI, serverDN);
							// Re-reads from the cache after storing; a null here means the stored
							// copy could not be loaded.
							crl = cacheDirectory.getCRL(crlURI);
							if (crl == null) {
								cacheDirectory.delete(crlURI);
								throw new CRLDownloadException(crlURI);
							}
						} else if (crl.getNextUpdate() != null
								&& currentDate.after(crl.getNextUpdate())) {

							// CRL found is outdated (nextUpdate field is
							// before current date) and try to download a
							// newer version if there avaialble one. If it is
							// possible to download, loads the new one. In
							// case of an error (fatal), the file is deleted
							// from local cache.
							cacheDirectory.store(crlURI, serverDN);
							crl = cacheDirectory.getCRL(crlURI);
							if (crl == null) {
								cacheDirectory.delete(crlURI);
								throw new CRLDownloadException(crlURI);
							}
						}
					}

					if (crl == null)
						throw new CRLNotFoundException();

					// Find the CRL issuer certificate. In case of doesn't
					// exist,
					// throws an Exception
					X509Certificate crlIssuerCertificate = CRLUtil
							.getCRLIssuerCertificate(crl, trustCertificates);
					if (crlIssuerCertificate == null)
						throw new CRLIssuerCertificateNotFoundException();

					// Checks the certificate path of the CRL issuer
					// certificate.
					// Throws an exception if it is invalid.
					CRLUtil.verifyCRLIssuerCertPath(crlIssuerCertificate,
							trustCertificates);

					// Checks the CRL signature. Throws an exception if it
					// is invalid.
					CRLUtil.verifyCRLSignature(crl, crlIssuerCertificate
							.getPublicKey());

					// Matches by serial number only.
					X509CRLEntry crlEntry = crl
							.getRevokedCertificate(certificate
									.getSerialNumber());
					// A revoked entry is reported even if the CRL is past nextUpdate; expiry is
					// checked only when the certificate is not listed.
					if (crlEntry != null) {

						// The certificate is in the CRL. Try to get the reason
						// code, in case of exists.
						byte[] extValue = crlEntry
								.getExtensionValue(X509Extensions.ReasonCode
										.getId());
						if (extValue != null) {

							// The extension value is an OCTET STRING wrapping the DER-encoded
							// CRLReason, hence the two decoding passes.
							ASN1InputStream is = new ASN1InputStream(extValue);

							ASN1OctetString octs = (ASN1OctetString) is
									.readObject();

							is = new ASN1InputStream(octs.getOctets());

							DEREnumerated reasonEnum = CRLReason
									.getInstance(is.readObject());

							reasonCode = reasonEnum.getValue().intValue();
						} else {

							// CRLReason extension is optional. Here we assume
							// the unspecified reason.
							reasonCode = 0;
						}
					} else {

						reasonCode = 50;

						// Checks whether the CRL is outdated.
						Date nextUpdate = crl.getNextUpdate();
						if (nextUpdate != null
								&& currentDate.after(nextUpdate)) {

							// The CRL is outdated!
							throw new CRLExpiredException();
						}
					}

					// RemoveFromCRL means 'Good' in this implementation
					if (reasonCode == CRLReason.removeFromCRL)
						certStatus = 50;
					else
						certStatus = reasonCode;

					crlCollection.add(new CRLVerificationResult(crl, crlURI,
							reasons, certStatus));
				} catch (CRLException openCRLe) {

					// CRLException subclasses thrown above keep their own type here.
					crlCollection.add(new CRLVerificationResult(crl, crlURI,
							reasons, openCRLe));
				} catch (Exception e) {

					// Any other exception is wrapped in a CRLException that keeps only its
					// message.
					crlCollection.add(new CRLVerificationResult(crl, crlURI,
							reasons, new CRLException(e.getMessage())));
				}
			}
		}

		return (CRLVerificationResult[]) crlCollection
				.toArray(new CRLVerificationResult[crlCollection.size()]);
	}

	/**
	 * Returns the location of the CRL cache directory.
	 */
	public File getCacheDirectory() {
		return cacheDirectory.getDirectory();
	}

}
