package com.tordafen.cert.validator.crl;

import com.tordafen.cert.validator.CertStatus;
import com.tordafen.cert.validator.LPCertPath;
import com.tordafen.cert.validator.LPCertPathBuilder;
import com.tordafen.cert.validator.LPCertPathBuilderException;
import com.tordafen.cert.validator.LPCertPathBuilderParameters;
import com.tordafen.cert.validator.LPCertPathBuilderResult;
import com.tordafen.cert.validator.LPCertPathValidator;
import com.tordafen.cert.validator.LPCertPathValidatorResult;
import com.tordafen.cert.validator.RevocationChecker;
import com.tordafen.cert.validator.RevocationCheckerConfig;
import com.tordafen.cert.validator.RevocationCheckerErrorCodes;
import com.tordafen.cert.validator.RevocationDataSource;
import com.tordafen.cert.validator.RevokedCertStatusException;
import com.tordafen.cert.validator.UndeterminedCertStatusException;
import com.tordafen.cert.validator.utils.ASN1Utils;
import com.tordafen.cert.validator.utils.CertUtils;

import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.CertStore;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.apache.log4j.Logger;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DEREnumerated;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.IssuingDistributionPoint;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.i18n.ErrorBundle;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.x509.X509CertStoreSelector;

class CRLValidatorUtils {

	private final static Logger log = Logger.getLogger(CRLValidatorUtils.class);

	private static final String RESOURCE_NAME = "com.tordafen.cert.validator.Internationalization";

	@SuppressWarnings("unchecked")
	public static CRLDPCheckerResult verifyCRL(X509Certificate cert,
			X509Certificate issuerCert, Date verificationTime, X509CRL crl,
			CertStatus certStatus, ReasonsMask reasonsMask,
			CRLDistributionPoint distributionPoint,
			CRLCheckerParameters crlParams, TrustAnchor trustAnchor,
			RevocationDataSource revocationDataSource)
			throws CRLCheckerException {
		// D. Calculate cumulative revocation reasons mask
		ReasonsMask interimReasonsMask = processD(crl, distributionPoint);

		// If interim reasons mask does not contribute anything, stop
		if (!interimReasonsMask.hasNewReasons(reasonsMask))
			return null;

		// Get the AuthorityKeyIdentifier extension of the CRL (may be null)
		AuthorityKeyIdentifier crlAuthorityKeyIdentifier = null;
		try {
			DERObject ext = ASN1Utils.getExtensionValue(crl,
					X509Extensions.AuthorityKeyIdentifier.getId());
						if (ext != null) {
							// A CRL without the extension leaves crlAuthorityKeyIdentifier null,
							// which checkKeyIdentifier treats as a match.
							crlAuthorityKeyIdentifier = AuthorityKeyIdentifier
									.getInstance(ext);
						}
		} catch (Exception exception) {
			throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
					"CRLValidatorUtils.akiExtensionProcessError"),
					RevocationCheckerErrorCodes.CRL_PROCESS_ERROR,
					exception);
		}

		// Build the certificate of the CRL issuer
		X509Certificate crlIssuerCert = null;
		// The certificate's issuer is reused as the CRL signer only when the names match and, if
		// the CRL carries an AuthorityKeyIdentifier, the key identifiers agree. Otherwise a
		// separate path for the CRL issuer is built in processF.
		if (crl.getIssuerX500Principal().equals(cert.getIssuerX500Principal())
				&& checkKeyIdentifier(crlAuthorityKeyIdentifier, issuerCert)) {
			crlIssuerCert = issuerCert;
		}

		// F. Obtain and validate the certificate of the CRL issuer
		LPCertPathValidatorResult crlIssuerCertPathValidatorResult = null;
		if (crlIssuerCert == null) {
			log
					.debug("Certificate of the CRL issuer is not the issuer of the certificate to be checked!");
			crlIssuerCertPathValidatorResult = processF(crl,
					crlAuthorityKeyIdentifier, cert, issuerCert,
					verificationTime, distributionPoint, crlParams, trustAnchor);
			// The first certificate of the validated path is the CRL issuer's certificate, because
			// X.509 certification paths are ordered from the target towards the anchor.
			crlIssuerCert = (X509Certificate) crlIssuerCertPathValidatorResult
					.getCertPath().getCertificates().get(0);
		}

		// Verify the key usage (cRLSign) of the CRL issuer's certificate
		boolean[] keyUsage = crlIssuerCert.getKeyUsage();
		// Index 6 of the key usage bits is cRLSign. A certificate without the KeyUsage extension
		// returns null and is allowed to sign CRLs.
		if (keyUsage != null && !keyUsage[6]) {
			throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
					"CRLChecker.invalidCRLIssuerKeyUsage"),
					RevocationCheckerErrorCodes.CRL_ISSUER_KEY_USAGE_NOT_SET);
		}

		// G. Verify the CRL signature with the CRL issuer's certificate
		processG(crl, crlIssuerCert, crlParams.getProvider());

		// B. Verify that the CRL corresponds to the cert and distribution point
		boolean isIndirect = processB1(distributionPoint, cert, crl);
		processB2(distributionPoint, cert, crl);

		// J. Get the status (revoked or unrevoked) of the certificate
		processJ(crl, cert, certStatus, verificationTime, crlParams
				.getGracePeriod(), crlParams.getTolerancePeriod(), crl
				.getThisUpdate());
		// Reason code 8 (removeFromCRL) means the certificate is not revoked
		if (certStatus.getCertStatus() == CRLReason.removeFromCRL) {
			// processJ stores the entry's reason code as the status, and its own guard treats 11
			// as the unrevoked value. An entry with reason 8 is therefore turned back into that
			// unrevoked status instead of a revocation.
			certStatus.setCertStatus(11);
		}

		// Critical extensions are checked after the signature and the status lookup but before the
		// interim mask is merged. Any throw up to here leaves reasonsMask untouched, so a rejected
		// CRL never adds to the covered reasons.
		Set<String> criticalExtensions = crl
				.getCriticalExtensionOIDs();
		if (criticalExtensions != null) {
			// make a copy to prevent modification of the User's set
			criticalExtensions = new HashSet<String>(criticalExtensions);
			// The IssuingDistributionPoint is the only critical CRL extension this code processes;
			// any other critical extension rejects the CRL.
			criticalExtensions.remove(X509Extensions.IssuingDistributionPoint
					.getId());
			// if there are remaining extensions then we have unsupported
			// critical extension
			if (!criticalExtensions.isEmpty()) {
				StringBuffer sb = new StringBuffer();
				for (Iterator<String> it = criticalExtensions.iterator(); it.hasNext();) {
					sb.append(it.next());
					if (it.hasNext()) {
						sb.append(", ");
					}
				}
				throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
						"CRLValidatorUtils.unsupportedCriticalExtensionsInCRL",
						new Object[] { sb.toString() }),
						RevocationCheckerErrorCodes.CRL_UNSUPPORTED_CRL_CRITICAL_EXTENSIONS);
			}
		}

		// Add the interim reasons mask (previously calculated) to the
		// reasonsMask parameter
		reasonsMask.addReasons(interimReasonsMask);

		// Add the CRL issuer's CertPathValidatorResult
		CRLDPCheckerResult result = new CRLDPCheckerResult(crl, isIndirect,
				distributionPoint.getReasons(), crlIssuerCert, certStatus,
				revocationDataSource);
		result
				.setCRLIssuerCertPathValidatorResult(crlIssuerCertPathValidatorResult);

		return result;
	}

	/**
	 * Verify if the CRL corresponds to the cert and distribution point (Steps
	 * B1 of the RFC 5280 algorithm)
	 * 
	 * @return True if the CRL is indirect
	 */
	private static boolean processB1(CRLDistributionPoint dp,
			X509Certificate cert, X509CRL crl) throws CRLCheckerException {
		boolean isIndirect = false;
		IssuingDistributionPoint idp = null;
		
		try {
			idp = ASN1Utils.getIssuingDistributionPoint(crl);
			if (idp != null) {
				isIndirect = idp.isIndirectCRL();
			}
		} catch (Exception exception) {
			throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
					"CRLValidatorUtils.idpExtensionProcessError"),
					RevocationCheckerErrorCodes.CRL_PROCESS_ERROR,
					exception);
		}

		if (dp.getCRLIssuer() != null) {
			boolean matchIssuer = false;

			try {
				matchIssuer = dp.getCRLIssuer().equals(
						new X509Principal(crl.getIssuerX500Principal()
								.getEncoded()));
			} catch (Exception exception) {
				// The distribution point's cRLIssuer is compared with the CRL issuer name
				// re-encoded as a BouncyCastle X509Principal.
				throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
						"CRLValidatorUtils.decodingCRLIssuerError"),
						RevocationCheckerErrorCodes.CRL_PROCESS_ERROR,
						exception);
			}

			// A distribution point that names a cRLIssuer may only be served by a CRL from that
			// issuer that is also marked indirect. Without a cRLIssuer, the CRL must come from the
			// certificate's own issuer.
			if (matchIssuer && !isIndirect) {
				throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
						"CRLValidatorUtils.crlAndCRLDPNotMatch1"),
						RevocationCheckerErrorCodes.CRL_AND_CRLDP_NOT_MATCH);
			} else if (!matchIssuer) {
				throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
						"CRLValidatorUtils.crlAndCRLDPNotMatch2"),
						RevocationCheckerErrorCodes.CRL_AND_CRLDP_NOT_MATCH);
			}
		} else {
			if (!crl.getIssuerX500Principal().equals(
					cert.getIssuerX500Principal())) {
				throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
						"CRLValidatorUtils.crlAndCertificateNotMatch"),
						RevocationCheckerErrorCodes.CRL_AND_CERT_ISSUERS_NOT_MATCH);
			}
		}

		return isIndirect;
	}

	/**
	 * Verify if the CRL corresponds to the distribution point (Steps B2 of the
	 * RFC 5280 algorithm)
	 */
	private static void processB2(CRLDistributionPoint distributionPoint,
			X509Certificate cert, X509CRL crl) throws CRLCheckerException {
		// If the crl has no IssuingDistributionPoint extension, no checking
		// necessary
		IssuingDistributionPoint idp = null;
		try {
			idp = ASN1Utils.getIssuingDistributionPoint(crl);
			if (idp == null)
				return;
		} catch (Exception exception) {
			throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
					"CRLValidatorUtils.idpExtensionProcessError"),
					RevocationCheckerErrorCodes.CRL_PROCESS_ERROR,
					exception);
		}

		// An IssuingDistributionPoint without a distribution point name skips name matching; only
		// the scope flags below are checked.
		if (idp.getDistributionPoint() != null) {
			DistributionPointName dpName = idp.getDistributionPoint();
			// get a set of fullname GeneralNames from the IDP
			List<GeneralName> names = new ArrayList<GeneralName>();
			if (dpName.getType() == DistributionPointName.FULL_NAME) {
				GeneralName[] genNames = GeneralNames.getInstance(
						dpName.getName()).getNames();
				for (int j = 0; j < genNames.length; j++) {
					names.add(genNames[j]);
				}
			}

			// look for CRLIssuer one if fullname not found in dpName/idp
			if (dpName.getType() == DistributionPointName.NAME_RELATIVE_TO_CRL_ISSUER) {
				ASN1EncodableVector vec = new ASN1EncodableVector();
				try {
					Enumeration<?> e = ASN1Sequence.getInstance(ASN1Sequence
							.fromByteArray(crl.getIssuerX500Principal()
									.getEncoded())).getObjects();
					while (e.hasMoreElements()) {
						vec.add((DEREncodable) e.nextElement());
					}
				} catch (IOException exception) {
					throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
							"CRLValidatorUtils.decodingCRLIssuerError"),
							RevocationCheckerErrorCodes.CRL_PROCESS_ERROR,
							exception);
				}
				// A name relative to the CRL issuer becomes a full DN by appending it as the last
				// RDN of the CRL issuer's name.
				vec.add(dpName.getName());
				names.add(new GeneralName(X509Name.getInstance(new DERSequence(
						vec))));
			}

			// Look on DistributionPoint
			DistributionPoint dp = distributionPoint.getDistributionPoint();
			boolean matches = false;

			// The distribution point has no name of its own, so at least one of its cRLIssuer
			// names must appear among the IDP names.
			if (dp.getDistributionPoint() == null) {
				// if dp is null then use CRLIssuer. At least one name
				// from dp CRLIssuer must also be in idp CRLIssuer. If it
				// matches then we can ignore idp fullname.
				if (dp.getCRLIssuer() == null) {
					throw new CRLCheckerException(new ErrorBundle(
							RESOURCE_NAME,
							"CRLValidatorUtils.checkingIDPExtensionFailed2"),
							RevocationCheckerErrorCodes.CRL_CHECKING_CRL_IDP_EXTENSION_FAILED);
				}
				GeneralName[] genNames = dp.getCRLIssuer().getNames();
				for (int j = 0; j < genNames.length; j++) {
					if (names.contains(genNames[j])) {
						matches = true;
						break;
					}
				}
				if (!matches) {
					throw new CRLCheckerException(new ErrorBundle(
							RESOURCE_NAME,
							"CRLValidatorUtils.checkingIDPExtensionFailed3"),
							RevocationCheckerErrorCodes.CRL_CHECKING_CRL_IDP_EXTENSION_FAILED);
				}
			} else {
				dpName = dp.getDistributionPoint();

				// look if there's a match between the fullname names
				// from dp fullname and idp fullname.
				GeneralName[] genNames = null;
				if (dpName.getType() == DistributionPointName.FULL_NAME) {
					genNames = GeneralNames.getInstance(dpName.getName())
							.getNames();
				}

				// since the fullname is not present in idp and dp, it
				// matches
				// if idp CRLIssuer has at least one name present in the CRL
				// cert issuer.
				if (dpName.getType() == DistributionPointName.NAME_RELATIVE_TO_CRL_ISSUER) {
					// The relative name is resolved against the distribution point's cRLIssuer, or
					// the certificate issuer when none is given. Each name is then rebuilt with
					// the relative name appended.
					if (dp.getCRLIssuer() != null) {
						genNames = dp.getCRLIssuer().getNames();
					} else {
						// the crl issuer cannot be null. use the
						// cert issuer for analysis
						genNames = new GeneralName[1];
						try {
							genNames[0] = new GeneralName(new X509Name(
									(ASN1Sequence) ASN1Sequence
											.fromByteArray(cert
													.getIssuerX500Principal()
													.getEncoded())));
						} catch (IOException exception) {
							throw new CRLCheckerException(
									new ErrorBundle(
											RESOURCE_NAME,
											"CRLChecker.certProcessError"),
									RevocationCheckerErrorCodes.CRL_CERT_PROCESS_ERROR,
									exception);
						}
					}

					for (int j = 0; j < genNames.length; j++) {
						Enumeration<?> e = ASN1Sequence.getInstance(genNames[j]
								.getName().getDERObject()).getObjects();
						ASN1EncodableVector vec = new ASN1EncodableVector();
						while (e.hasMoreElements()) {
							vec.add((DEREncodable) e.nextElement());
						}
						vec.add(dpName.getName());
						genNames[j] = new GeneralName(new X509Name(
								new DERSequence(vec)));
					}
				}

				if (genNames != null) {
					for (int j = 0; j < genNames.length; j++) {
						if (names.contains(genNames[j])) {
							matches = true;
							break;
						}
					}
				}

				if (!matches) {
					throw new CRLCheckerException(new ErrorBundle(
							RESOURCE_NAME,
							"CRLValidatorUtils.checkingIDPExtensionFailed1"),
							RevocationCheckerErrorCodes.CRL_CHECKING_CRL_IDP_EXTENSION_FAILED);
				}
			}
		}

		// the following should be true: idp.onlyContainsUserCert is false &&
		// idp.onlyContainsCACerts is false && idp.onlyContainsAttributeCerts is
		// false && cert.basicConstraints = CA
		BasicConstraints basicConstraints = null;
		try {
			basicConstraints = BasicConstraints.getInstance(ASN1Utils
					.getExtensionValue(cert, X509Extensions.BasicConstraints
							.getId()));
		} catch (Exception exception) {
			throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
					"CRLChecker.certProcessError"),
					RevocationCheckerErrorCodes.CRL_CERT_PROCESS_ERROR,
					exception);
		}
		// A certificate without BasicConstraints counts as an end-entity certificate, so it passes
		// onlyContainsUserCerts and fails onlyContainsCACerts.
		if (idp.onlyContainsUserCerts() && basicConstraints != null
				&& basicConstraints.isCA()) {
			throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
					"CRLValidatorUtils.checkingIDPExtensionFailed4"),
					RevocationCheckerErrorCodes.CRL_CHECKING_CRL_IDP_EXTENSION_FAILED);
		}
		if (idp.onlyContainsCACerts()
				&& (basicConstraints == null || !basicConstraints.isCA())) {
			throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
					"CRLValidatorUtils.checkingIDPExtensionFailed5"),
					RevocationCheckerErrorCodes.CRL_CHECKING_CRL_IDP_EXTENSION_FAILED);
		}
		// The certificate checked here is a public key certificate, so a CRL limited to attribute
		// certificates never applies.
		if (idp.onlyContainsAttributeCerts()) {
			throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
					"CRLValidatorUtils.checkingIDPExtensionFailed6"),
					RevocationCheckerErrorCodes.CRL_CHECKING_CRL_IDP_EXTENSION_FAILED);
		}
	}

	/**
	 * Calculates the interim reasons mask from the distribution point and the
	 * IssuingDistributionPoint extension of the CRL (Step D).
	 */
	private static ReasonsMask processD(X509CRL crl, CRLDistributionPoint dp)
			throws CRLCheckerException {
		IssuingDistributionPoint idp = null;

		try {
			idp = ASN1Utils.getIssuingDistributionPoint(crl);
		} catch (Exception exception) {
			throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
					"CRLValidatorUtils.idpExtensionProcessError"),
					RevocationCheckerErrorCodes.CRL_PROCESS_ERROR,
					exception);
		}

		if (idp != null) {
			if (idp.getOnlySomeReasons() != null) {
				// Cert must be in crlDp && idp
				if (dp.getReasons() != null) {
					// The interim mask is the intersection of the distribution point reasons and
					// the IDP onlySomeReasons. When both are absent, the CRL covers all reasons.
					return dp
							.getReasons()
							.intersect(
									new ReasonsMask(idp.getOnlySomeReasons()
											.intValue()));
				} else {
					return new ReasonsMask(idp.getOnlySomeReasons().intValue());
				}
			}
		}

		if (dp.getReasons() != null) {
			return dp.getReasons();
		}

		return ReasonsMask.allReasons;
	}

	/**
	 * Builds and validates the certificate path of the CRL issuer if the CRL
	 * issuer's certificate is not the issuer of the certificate.
	 */
	@SuppressWarnings("unchecked")
	private static LPCertPathValidatorResult processF(X509CRL crl,
			AuthorityKeyIdentifier crlAuthorityKeyIdentifier,
			X509Certificate cert, X509Certificate issuerCert,
			Date validationTime, CRLDistributionPoint distributionPoint,
			CRLCheckerParameters crlParams, TrustAnchor trustAnchor)
			throws CRLCheckerException {
		log.debug("Trying to build the issuer's certificate path of the CRL...");
		LPCertPathBuilderResult certPathBuilderResult = null;
		try {
			// We use the certificate store of the CRLParameters to obtain the
			// certificate of the CRL issuer
			X509CertStoreSelector selector = new X509CertStoreSelector();
			// Candidates are selected by subject equal to the CRL issuer name. Key usage and key
			// identifier are filtered in the loop.
			selector.setSubject(crl.getIssuerX500Principal());
			LPCertPathBuilderParameters builderParams = new LPCertPathBuilderParameters(
					Collections.singleton(trustAnchor));
			builderParams.setSigProvider(crlParams.getProvider());
			// We exclude the certificate issuer when building the certificate
			// path of the CRL
			builderParams.setExcludedCerts(Collections.singleton(issuerCert));
			builderParams.setCertStores(crlParams.getCertStores());
			LPCertPathBuilderException certPathBuilderException = null;
			LPCertPathBuilder certPathBuilder = new LPCertPathBuilder();
			for (Iterator<CertStore> iterator = crlParams.getCertStores()
					.iterator(); iterator.hasNext();) {
				CertStore certStore = iterator.next();
				Collection<X509Certificate> possibleCRLIssuerCerts = (Collection<X509Certificate>) certStore
						.getCertificates(selector);
				for (Iterator<X509Certificate> iteratorCRLIssuerCerts = possibleCRLIssuerCerts
						.iterator(); iteratorCRLIssuerCerts.hasNext();) {
					X509Certificate possibleCRLIssuerCert = iteratorCRLIssuerCerts
							.next();
					boolean[] keyUsage = possibleCRLIssuerCert.getKeyUsage();
					// We only build paths for CRL issuers that have
					// cRLSigning in
					// their keyUsage
					if (keyUsage != null && !keyUsage[6])
						continue;
					if (!checkKeyIdentifier(crlAuthorityKeyIdentifier,
							possibleCRLIssuerCert))
						continue;
					try {
						certPathBuilderResult = certPathBuilder.build(
								builderParams, possibleCRLIssuerCert, "BC");
						// The first candidate whose path builds wins. Earlier build failures are
						// overwritten, so only the last one is kept as the cause if none builds.
						break;
					} catch (LPCertPathBuilderException exception) {
						certPathBuilderException = exception;
					}
				}
				if (certPathBuilderResult != null) {
					log.debug(certPathBuilderResult.getCertPaths().size()
							+ " certificate path(s) built with success for the CRL issuer");
					break;
				}
			}
			if (certPathBuilderResult == null)
				throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
						"CRLValidatorUtils.CRLCertPathNotBuild"),
						RevocationCheckerErrorCodes.CRL_ISSUER_CERTPATH_NOTFOUND,
						certPathBuilderException);
		} catch (CRLCheckerException exception) {
			// Rethrown as is so the "path not built" error keeps its own code instead of being
			// wrapped as a building error.
			throw exception;
		} catch (Exception exception) {
			throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
					"CRLValidatorUtils.CRLCertPathBuildingError"),
					RevocationCheckerErrorCodes.CRL_ISSUER_CERTPATH_BUILD_ERROR,
					exception);
		}

		log.debug("Trying to validate the certificate path(s) of the CRL issuer...");
		LPCertPathValidatorResult validatorResult = null;
		CRLCheckerException lastValidationException = null;
		for (Iterator<LPCertPath> itrPaths = certPathBuilderResult
				.getCertPaths().iterator(); itrPaths.hasNext();) {
			LPCertPath lpCertPath = itrPaths.next();
			StringBuffer sb = new StringBuffer();
			sb
					.append("Trying to validate the following certificate path of the CRL issuer:\n");
			CertUtils.displayLPCertPath(lpCertPath, sb, "");
			log.debug(sb.toString());
			X509Certificate excludedCertificate = null;
			try {
				PKIXParameters pkixParams = new PKIXParameters(Collections
						.singleton(trustAnchor));
				// We add all the certStores of the currentParams
				pkixParams.setCertStores(crlParams.getCertStores());
				// Revocation of the CRL issuer's path is checked by the
				// revInfoIssuerCheckerConfigs passed to the validator, not by PKIX.
				pkixParams.setRevocationEnabled(false);
				pkixParams.setDate(validationTime);
				pkixParams.setSigProvider(crlParams.getProvider());
				X509Certificate crlIssuerCert = (X509Certificate) lpCertPath
						.getCertPath().getCertificates().get(0);
				// If the certificate path of the CRL issuer includes the CRL
				// issuer's certificate as a selfissued certificate we have to
				// exclude the CRL issuer's certificate that appears in the
				// certificate path
				if (crlIssuerCert.getIssuerX500Principal().equals(
						crlIssuerCert.getSubjectX500Principal())) {
					for (Iterator<RevocationCheckerConfig> iterator = crlParams
							.getRevInfoIssuerCheckerConfigs().iterator(); iterator
							.hasNext();) {
						RevocationCheckerConfig revInfoIssuerCheckerConfig = iterator
								.next();
						RevocationChecker revChecker = revInfoIssuerCheckerConfig
								.getRevocationChecker();
						excludedCertificate = crlIssuerCert;
						revChecker.getParameters().addExcludedCertificate(excludedCertificate);
					}
				}
				LPCertPathValidator certPathValidator = new LPCertPathValidator();
				validatorResult = certPathValidator.validate(lpCertPath
						.getCertPath(), trustAnchor, pkixParams, "BC",
						crlParams.getRevInfoIssuerCheckerConfigs());
				log
						.debug("Issuer's certificate path of the CRL validated with success at the validation time "
								+ validationTime);
			} catch (RevokedCertStatusException exception) {
				CertStatus certStatus = exception.getRevocationCheckerResult()
						.getCertStatus();
				log
						.debug("ERROR: certificate of the CRL issuer was revoked at the validation time (reason="
								+ certStatus.getCertStatus()
								+ ", revocationDate="
								+ certStatus.getRevocationDate() + ")");
				lastValidationException = new CRLCheckerException(
						new ErrorBundle(RESOURCE_NAME,
								"CRLValidatorUtils.CRLCertPathStatusRevoked",
								new Object[] { certStatus.getCertStatus(),
										certStatus.getRevocationDate() }),
						RevocationCheckerErrorCodes.CRL_ISSUER_STATUS_REVOKED);
				continue;
			} catch (UndeterminedCertStatusException exception) {
				log
						.debug("ERROR: revocation status of the CRL issuer's certificate was undetermined at the validation time");
				lastValidationException = new CRLCheckerException(
						new ErrorBundle(RESOURCE_NAME,
								"CRLValidatorUtils.CRLCertPathStatusUndetermined"),
						RevocationCheckerErrorCodes.CRL_ISSUER_STATUS_UNDETERMINED);
				continue;
			} catch (Exception exception) {
				log
						.debug("ERROR: error when validating the certificate path of the CRL issuer ("
								+ exception.getMessage() + ")");
				lastValidationException = new CRLCheckerException(
						new ErrorBundle(RESOURCE_NAME,
								"CRLValidatorUtils.CRLCertPathValidationError"),
						RevocationCheckerErrorCodes.CRL_ISSUER_CERTPATH_VALIDATION_ERROR,
						exception);
				continue;
			} finally {
				if (excludedCertificate != null) { // A certificate that was
					// excluded must be included again
					for (Iterator<RevocationCheckerConfig> iterator = crlParams
							.getRevInfoIssuerCheckerConfigs().iterator(); iterator
							.hasNext();) {
						RevocationCheckerConfig revInfoIssuerCheckerConfig = iterator
								.next();
						RevocationChecker revChecker = revInfoIssuerCheckerConfig
								.getRevocationChecker();
						revChecker.getParameters().removeExcludedCertificate(excludedCertificate);
					}
				}
			}
			// Reached only after a successful validation. Failed paths continue with the next one,
			// and only the last failure is rethrown below.
			break;
		}
		if (validatorResult == null && lastValidationException != null)
			throw lastValidationException;
		return validatorResult;
	}

	/**
	 * Compare the AuthorityKeyIdentifier extension of the crl with a
	 * SubjectKeyIdentifier that may be present in the currently inspected
	 * certificate.
	 */
	private static boolean checkKeyIdentifier(
			AuthorityKeyIdentifier crlAuthorityKeyIdentifier,
			X509Certificate possibleCRLIssuerCert) {
		try {
			// A missing AuthorityKeyIdentifier on the CRL, or a missing SubjectKeyIdentifier on
			// the candidate, is accepted as a match. Only identifiers that are both present can
			// reject a candidate, so the serial number is still compared without a
			// SubjectKeyIdentifier.
			if (crlAuthorityKeyIdentifier == null) { // The CRL does not have
				// the extension
				return true;
			} else {
				// Get the SubjectKeyIdentifier extension of the certificate
				// (if present)
				DERObject ext = ASN1Utils.getExtensionValue(
						possibleCRLIssuerCert,
						X509Extensions.SubjectKeyIdentifier.getId());
				if (ext == null) { // The certificate does not have the
					// extension
					BigInteger authorityCertSerialNumber = crlAuthorityKeyIdentifier
							.getAuthorityCertSerialNumber();
					return authorityCertSerialNumber == null
							|| authorityCertSerialNumber.equals(possibleCRLIssuerCert.getSerialNumber());
				} else {
					SubjectKeyIdentifier ski = SubjectKeyIdentifier
							.getInstance(ext);
					if (Arrays.equals(crlAuthorityKeyIdentifier
							.getKeyIdentifier(), ski.getKeyIdentifier())) {
						// The key identifier match, but we check also the
						// serial number
						BigInteger authorityCertSerialNumber = crlAuthorityKeyIdentifier
								.getAuthorityCertSerialNumber();
						// When the key identifiers match and the AuthorityKeyIdentifier also
						// carries a serial number, it must equal the candidate's serial number.
						if (authorityCertSerialNumber == null) {
							// The AuthorityKeyIdentifier of the CRL does not
							// include the serial number of the certificate
							return true;
						} else {
							if (authorityCertSerialNumber
									.equals(possibleCRLIssuerCert
											.getSerialNumber())) {
								return true;
							} else {
								return false;
							}
						}

					} else {
						return false;
					}
				}
			}
		} catch (IOException ignored) {
			return true;
		}
	}

	/**
	 * Verifies the signature of the crl
	 */
	private static void processG(X509CRL crl, X509Certificate crlIssuerCert,
			String provider) throws CRLCheckerException {
		try {
			// Falls back to the BouncyCastle provider when none is configured.
			if (provider == null) {
				crl.verify(crlIssuerCert.getPublicKey(), "BC");
			} else {
				crl.verify(crlIssuerCert.getPublicKey(), provider);
			}
		} catch (Exception exception) {
			throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
					"CRLValidatorUtils.crlSignatureValidationFailed"),
					RevocationCheckerErrorCodes.CRL_SIGNATURE_VALIDATION_FAILED);
		}
	}

	/**
	 * Verifies if the certificate has been revoked at the verification time
	 */
	private static void processJ(X509CRL crl, X509Certificate cert,
			CertStatus certStatus, Date verificationTime, long gracePeriod,
			long tolerancePeriod, Date thisUpdate) throws CRLCheckerException {
		// A status already set away from unrevoked by an earlier CRL is kept; this CRL can only
		// move a certificate from unrevoked to revoked.
		if (certStatus.getCertStatus() != 11) {
			log.debug("Certificate's status is not UNREVOKED");
			return;
		}

		X509CRLEntry entry = crl.getRevokedCertificate(cert);
		if (entry == null) { // certificate not found in this CRL
            // A certificate that expired on or before thisUpdate may have been dropped from this
            // CRL, so its absence proves nothing.
            if (!cert.getNotAfter().after(thisUpdate))
            {
                throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
                		"CRLValidatorUtils.certExpiredBeforeThisUpdate",
    					new Object[]{thisUpdate}),
                		RevocationCheckerErrorCodes.CRL_CERT_EXPIRED_BEFORE_THIS_UPDATE);
            }
            Date currentDate = new Date(System.currentTimeMillis() + tolerancePeriod);
            // Both sides are in milliseconds. A verification time is usable only once
            // verificationTime + gracePeriod is no later than now + tolerancePeriod; until then
            // the CRL might still be missing a late revocation.
            if (verificationTime.getTime() + gracePeriod > currentDate
    				.getTime()) {
    			// Minutes left before a retry can succeed, truncated by the integer division.
    			// Example: gracePeriod 3600000, tolerancePeriod 0, verification time ten minutes
    			// ago gives (3600000 - 600000) / 60000 = 50.
    			long timeRemaining = ((verificationTime.getTime() + gracePeriod) - currentDate
    					.getTime()) / 60000;
    			log
    					.error("Verification time is after the current time or the grace period has not elapsed. Verification will be retried in "
    							+ (timeRemaining)
    							+ " minute(s)");
    			throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
						"CRLValidatorUtils.verificationTimeCannotBeUsed",
						new Object[]{timeRemaining}),
						RevocationCheckerErrorCodes.CRL_VERIFICATION_TIME_IN_FUTURE_OR_GRACE_PERIOD_NOT_ELAPSED);
    		} else {
    			return;
    		}
		}

		// In an indirect CRL, an entry whose certificateIssuer names another issuer belongs to a
		// different certificate. The status is left unchanged.
		X500Principal certificateIssuerExt = entry.getCertificateIssuer();
		if (certificateIssuerExt != null
				&& !certificateIssuerExt.equals(cert.getIssuerX500Principal())) {
			log
					.debug(("The found CRL entry does not correspond to the certificate\n")
							+ "Certificate Issuer CRL entry extension: "
							+ certificateIssuerExt + ")");
			return;
		}

		// We set the revocation date and check if the certificate was revoked
		Date revocationDate;

		try {
			DERGeneralizedTime invalidityDate = DERGeneralizedTime
					.getInstance(ASN1Utils.getExtensionValue(entry,
							X509Extensions.InvalidityDate.getId()));
			// The invalidityDate entry extension, when present, takes precedence over the entry's
			// revocation date.
			if (invalidityDate != null) {
				revocationDate = invalidityDate.getDate();
				log.debug("Uses Invalidity Date CRL Entry extension ("
						+ revocationDate + ") for the revocation date");
			} else {
				revocationDate = entry.getRevocationDate();
			}
		} catch (Exception exception) {
			throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
					"CRLValidatorUtils.decodingInvalidityDateExtensionError"),
					RevocationCheckerErrorCodes.CRL_PROCESS_ERROR);
		}

		// A revocation up to gracePeriod ms after the verification time still counts as revoked.
		// With a one-hour grace period, an entry revoked 30 minutes after the verification time
		// gives revocationDate - 1h before verificationTime, so the certificate is reported
		// revoked.
		if ((revocationDate.getTime()) - gracePeriod > verificationTime
				.getTime()) {
			log.debug("Certificate has been revoked AFTER the verification time:\n"
					+ entry.toString());
			return;
		}
		// The certificate was revoked or we cannot tell at the verification
		// time
		int reasonCode = 0;
		try {
			DERObject reasonCodeExt = ASN1Utils.getExtensionValue(entry,
					X509Extensions.ReasonCode.getId());
			if (reasonCodeExt != null) {
				DEREnumerated crlReason = CRLReason.getInstance(reasonCodeExt);
				reasonCode = crlReason.getValue().intValue();
			}
		} catch (Exception exception) {
			throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
					"CRLValidatorUtils.decodingReasonCodeExtensionError"),
					RevocationCheckerErrorCodes.CRL_PROCESS_ERROR);
		}

		// Raise exception if there are unsupported critical extensions in the
		// CRLEntry
		Set<String> criticalExtensions = entry.getCriticalExtensionOIDs();
		// ReasonCode, CertificateIssuer and InvalidityDate are the only critical entry extensions
		// handled. Any other critical extension makes the entry unusable, and the status is left
		// unchanged.
		if (criticalExtensions != null && !criticalExtensions.isEmpty()) {
			// make a copy to prevent modification of the User's set
			criticalExtensions = new HashSet<String>(criticalExtensions);
			criticalExtensions.remove(X509Extensions.ReasonCode.getId());
			criticalExtensions
					.remove(X509Extensions.CertificateIssuer.getId());
			criticalExtensions.remove(X509Extensions.InvalidityDate.getId());
			// if there are remaining extensions then we have unsupported
			// critical extension
			if (!criticalExtensions.isEmpty() && !criticalExtensions.isEmpty()) {
				StringBuffer sb = new StringBuffer();
				for (Iterator<String> it = criticalExtensions.iterator(); it.hasNext();) {
					sb.append(it.next());
					if (it.hasNext()) {
						sb.append(", ");
					}
				}
				throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
						"CRLValidatorUtils.unsupportedCriticalExtensionsInCRLEntry",
						new Object[] { sb.toString() }),
						RevocationCheckerErrorCodes.CRL_UNSUPPORTED_CRLENTRY_CRITICAL_EXTENSIONS);
			}
		}

		// The certificate was revoked
		certStatus.setCertStatus(reasonCode);
		// The status now holds the reason code, with the invalidity date or the entry date as the
		// revocation date.
		certStatus.setRevocationDate(revocationDate);
		log.debug("Certificate was revoked at the verification time:\n"
				+ entry.toString());
	}

}
