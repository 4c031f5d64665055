/*
 * Works out a certificate's revocation status from OCSP responses. It tries, in order, responses
 * supplied by the caller, responses held in OCSP stores and, when the data-source mask allows,
 * responses fetched from remote responders. check resolves the issuer certificate and the
 * verification time, then sends each candidate either through checkLocal or straight to
 * validateOCSPResponse. That method checks the response times, finds and classifies the responder
 * certificate, verifies the signature and maps the single response to a CertStatus. For designated
 * and locally trusted responders, validateResponderCertPath also validates the responder's own
 * path, which can trigger further revocation checks.
 */
package com.tordafen.cert.validator.ocsp;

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
import com.tordafen.cert.validator.RevocationCheckerException;
import com.tordafen.cert.validator.RevocationCheckerParameters;
import com.tordafen.cert.validator.RevocationCheckerResult;
import com.tordafen.cert.validator.RevocationDataSource;
import com.tordafen.cert.validator.RevocationDataSourceMask;
import com.tordafen.cert.validator.RevokedCertStatusException;
import com.tordafen.cert.validator.UndeterminedCertStatusException;
import com.tordafen.cert.validator.crl.AddDownloadedRevocationDataToStoreType;
import com.tordafen.cert.validator.ocsp.store.OCSPRespInfo;
import com.tordafen.cert.validator.ocsp.store.OCSPStore;
import com.tordafen.cert.validator.ocsp.store.OCSPStoreException;
import com.tordafen.cert.validator.utils.ASN1Utils;
import com.tordafen.cert.validator.utils.CertUtils;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXCertPathChecker;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.i18n.ErrorBundle;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.CertificateStatus;
import org.bouncycastle.ocsp.OCSPException;
import org.bouncycastle.ocsp.OCSPReq;
import org.bouncycastle.ocsp.OCSPReqGenerator;
import org.bouncycastle.ocsp.OCSPResp;
import org.bouncycastle.ocsp.OCSPRespStatus;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.ocsp.SingleResp;
import org.bouncycastle.ocsp.UnknownStatus;

/**
 * Components implementing the {@link RevocationChecker} interface for
 * obtaining locally or from a remote OCSP responder an OCSP response for a
 * certificate to be checked.
 * <p>
 * The implementation uses the BouncyCastle library.
 */
public class OCSPChecker implements RevocationChecker{
	/**
	 * The logger
	 */
	private static final Logger log = Logger.getLogger(OCSPChecker.class);

	/**
	 * The name of the resource bundle holding the error messages
	 */
	private static final String RESOURCE_NAME = "com.tordafen.cert.validator.Internationalization";
	
	/**
	 * Length in bytes of the random nonce put in a remote request when nonces are enabled; the
	 * sent bytes are kept so checkResponseNonce can compare them with the response.
	 */
	private static final int NONCE_LENGTH = 8;
	
	/**
	 * Set once by the constructor and read on every check for validation time, grace and tolerance
	 * periods, client responses, stores, requestors, responder URLs, cert stores and trusted
	 * responder CAs.
	 */
	private OCSPCheckerParameters ocspParams;
	
	/**
	 * Initialization of the BouncyCastle Provider
	 */
	static {
		// Registers the BouncyCastle provider only when it is absent, because later calls ask for
		// the "BC" provider by name (getCerts, CertificateFactory, path validation).
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	/**
	 * Creates a new instance of this class.
	 * @param ocspParams an {@link OCSPCheckerParameters} object describing
	 * how to find an OCSP response for a certificate
	 */
	public OCSPChecker(OCSPCheckerParameters ocspParams) {
		// Rejecting null here lets every other method dereference ocspParams without further
		// checks.
		if (ocspParams == null) {
			throw new InvalidParameterException("ocspParams must be non-null");
		}
		this.ocspParams = ocspParams;
	}

	/**
	 * Gets the {@link OCSPCheckerParameters} object for this instance
	 */
	public RevocationCheckerParameters getParameters() {
		// Returns the same object given to the constructor, typed as the general parameters
		// interface.
		return ocspParams;
	}

	/**
	 * {@inheritDoc}
	 */
	public RevocationCheckerResult check(List<X509Certificate> certPath,
			int certIndex, TrustAnchor trustAnchor, 
			RevocationDataSourceMask revocationDataSourceMask)
			throws RevocationCheckerException {
		// Arguments are checked before any lookup, so a bad call fails without touching stores or
		// the network.
		if ((certPath == null) || (certPath.size() == 0)) {
			throw new IllegalArgumentException("certPath must be non-null and non-empty");
		}
		// certIndex must address an entry of the list; for a path of size 3 only 0, 1 and 2 are
		// accepted.
		if ((certIndex < 0) || (certIndex >= certPath.size())) {
			throw new IndexOutOfBoundsException("certIndex: " + certIndex + ", size: " + certPath.size());
		}
		
		// The path runs from the target toward the root: entry certIndex+1 is taken as the issuer
		// of entry certIndex, as the lookup below assumes.
		X509Certificate cert = certPath.get(certIndex);

		// The verification time depends on the configured validation time, the path validity model
		// and the certificate's position in the path, as computed by CertUtils.
		Date verificationTime = CertUtils.getValidationDate(ocspParams.getValidationTime(), ocspParams.getCertPathValidityModel(), certPath, certIndex);
		// The periods are held in milliseconds; dividing by 60000 logs whole minutes, so 300000 ms
		// shows as 5.
		log.debug("Checking certificate revocation status with OCSP\n"
				+ "           SubjectDN: " + cert.getSubjectX500Principal() + "\n" 
				+ "       Serial number: " + cert.getSerialNumber() + "\n"  
				+ "            IssuerDN: " + cert.getIssuerX500Principal() + "\n"
				+ "   Verification time: " + verificationTime + "\n"
				+ "   Revocation source: " + revocationDataSourceMask + "\n"
				+ "        Grace period: " + (ocspParams.getGracePeriod()/(60*1000)) + " minutes(s)\n"
				+ "    Tolerance period: " + (ocspParams.getTolerancePeriod()/(60*1000)) + " minutes(s)");

		//Get the issuer's certificate
		X509Certificate issuerCert = null;
		// The last entry's issuer is the trust anchor's certificate; any other entry's issuer is
		// the next entry in the list.
		if (certIndex == (certPath.size()-1)) {
			issuerCert = trustAnchor.getTrustedCert();
		}
		else {
			issuerCert = certPath.get(certIndex+1);
		}
		// A trust anchor built from a name and key alone yields no certificate, so the issuer is
		// then searched in the configured cert stores; a failed search and an empty result both
		// end with OCSP_ISSUER_NOT_FOUND.
		if (issuerCert == null) {
			try {
				issuerCert = CertUtils.searchIssuerCert(cert, ocspParams.getCertStores());
			} catch (Exception e) {
				log.error("Error when searching issuer's certificate", e);
				throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.issuerCertError"), 
						RevocationCheckerErrorCodes.OCSP_ISSUER_NOT_FOUND, e);
			}
			if (issuerCert == null) {
				log.error("Issuer's certificate not found");
				throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.issuerCertNotFound"), 
						RevocationCheckerErrorCodes.OCSP_ISSUER_NOT_FOUND);
			}
		}

		//CertificateIDs of the certificate to be checked, by hash algorithm OID, created on demand
		Map<String, CertificateID> targetCertIDMap = new HashMap<String, CertificateID>();
		
		//Check remote or local OCSP responses according to the input revocation data source mask
		if (revocationDataSourceMask.isLocalClient()) {
			// Client responses are tried in list order. A response that does not match or gives
			// UNDETERMINED makes checkLocal return null and the loop moves on; the first non-null
			// result is returned.
			log.debug("Trying to get a valid OCSP response from client OCSP responses...");
			for (OCSPResp ocspResp: ocspParams.getOCSPResponses()) {
				OCSPCheckerResult result = checkLocal(ocspResp, targetCertIDMap, certPath, certIndex, cert, issuerCert, verificationTime, trustAnchor);
				if (result != null) {
					result.setRevocationDataSource(RevocationDataSource.LOCAL_CLIENT);
					return result;
				}
			}
			// Nothing matched in the client responses, so control falls through to the next
			// enabled source.
			log.debug("Local OCSP response not found for this certificate in the client OCSP responses");
		}
		
		if (revocationDataSourceMask.isLocalStore()) {
			// Stores are consulted in list order, and every stored response is passed through the
			// same checkLocal logic as client responses.
			log.debug("Trying to get a valid OCSP response from OCSP stores...");
			List<OCSPStore> ocspStores = ocspParams.getOCSPStores();
			//Check the OCSP responses of each OCSP store
			for (OCSPStore ocspStore: ocspStores) {
				Collection<OCSPRespInfo> ocspStoresResponses;
				try {
					// A null filter asks the store for all of its responses, so matching is left
					// entirely to checkLocal.
					ocspStoresResponses = ocspStore.getResponses(null);
					for (OCSPRespInfo resp: ocspStoresResponses) {
						try {
							OCSPCheckerResult result = checkLocal(resp.getOCSPResp(), targetCertIDMap, certPath, certIndex, cert, issuerCert, verificationTime, trustAnchor);
							if (result != null) {
								result.setRevocationDataSource(RevocationDataSource.LOCAL_STORE);
								return result;
							}
						}
						catch (OCSPStoreException e) {
							// Only OCSPStoreException is absorbed per response; the loop then
							// continues with the next stored response.
							log.warn("Error when getting OCSP response from OCSP store", e);
						}
					}
				} catch (Exception e) {
					// Any other exception, including one from getResponses, aborts the whole check
					// instead of moving to the next store.
					throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.gettingFromOCSPStoresError"), 
							RevocationCheckerErrorCodes.OCSP_GETTING_FROM_OCSPSTORE_ERROR, e);
				}
			}
			log.debug("Local OCSP response not found for this certificate in the OCSP stores");
		}
		
		// Remote lookup happens only after the enabled local sources gave no answer; this branch
		// always ends by returning or throwing, so it never reaches the final throw.
		if (revocationDataSourceMask.isRemote()) {
			log.debug("Trying to get a valid OCSP response from a remote OCSP responder...");
			
			//Get OCSP requestors
			List<OCSPRequestor> ocspRequestors = ocspParams.getOCSPRequestors();
			// An empty requestor list fails at once, before any responder URL is looked up.
			if (ocspRequestors.size() == 0) {
				log.warn("No OCSP requestor is configured to obtain an OCSP response from a responder");
				throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.ocspRequestorNotFound"), 
						RevocationCheckerErrorCodes.OCSP_REQUESTORS_NOT_FOUND);
			}

			//Get OCSP responders
			List<String> ocspResponderURIs = new ArrayList<String>(ocspParams.getResponderURLs());
			// Configured URLs come first and the certificate's AIA URLs are appended after them,
			// so configured responders are tried first; duplicates are not removed, so a URL in
			// both lists is tried twice.
			if (ocspParams.isUseResponderURLFromCertificate()) {
				try {
					ocspResponderURIs.addAll(ASN1Utils.getOCSPResponderURIs(cert));
					// The size test is on the combined list, so this message is logged only when
					// no configured URL exists either.
					if (ocspResponderURIs.size() == 0) {
						log.debug("Certificate does not contain URL of an OCSP responder in the AIA extension");
					}
				} catch (IOException e) {
					throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.responderURLFromCertificateError"), 
							RevocationCheckerErrorCodes.OCSP_RESPONDER_URL_FROM_CERTIFICATE_ERROR, e);
				}
			}
			// With no URL from either source there is nothing to query, giving
			// OCSP_NO_RESPONDER_URL.
			if (ocspResponderURIs.size() == 0) {
				log.debug("No OCSP responder's URL found");
				throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.noResponderURL"), 
						RevocationCheckerErrorCodes.OCSP_NO_RESPONDER_URL);
			}

			// Stays null when nonces are disabled; that null is what checkResponseNonce receives
			// if nonce validation is still enabled.
			byte[] nonceRequest = null;
			OCSPReq ocspRequest;
			CertificateID certID;
			// One request is built once and reused for every responder URL and every requestor.
			try {
				OCSPReqGenerator requestGenerator = new OCSPReqGenerator();

				if (ocspParams.isIncludeNonce()) {
					//Generate a 8 byte nonce if the nonce extension is enabled
					SecureRandom random = new SecureRandom();
					nonceRequest = new byte[NONCE_LENGTH];
					random.nextBytes(nonceRequest);

					Hashtable<DERObjectIdentifier, X509Extension> extensions = new Hashtable<DERObjectIdentifier, X509Extension>(); 
					// The nonce extension is non-critical; the raw bytes sit in an inner OCTET
					// STRING, which is itself wrapped as the extension value.
					extensions.put(OCSPObjectIdentifiers.id_pkix_ocsp_nonce, new X509Extension(false, new DEROctetString(new DEROctetString(nonceRequest))));
					requestGenerator.setRequestExtensions(new X509Extensions(extensions));
				}

				// Reuses the SHA-1 CertificateID that checkLocal may already have built for this
				// certificate, otherwise builds one. Responses are later matched against this
				// exact ID, so single responses using another hash algorithm are ignored.
				certID = targetCertIDMap.get(CertificateID.HASH_SHA1);
				if (certID == null) {
					//Fall back on a SHA-1 certificate ID
					certID = new CertificateID(CertificateID.HASH_SHA1, issuerCert, cert.getSerialNumber());
				}
				requestGenerator.addRequest(certID);
				ocspRequest = requestGenerator.generate();
			} catch (OCSPException e) {
				throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.generateOCSPRequestError"), 
						RevocationCheckerErrorCodes.OCSP_REQUEST_GENERATION_ERROR, e);
			}
			
			// Collects one failure per responder URL so that the final exception reports why each
			// URL gave no answer.
			List<Throwable> exceptions = new ArrayList<Throwable>();
			for (String ocspResponderURI: ocspResponderURIs) {
				try {
					OCSPResp ocspResp = null;
					List<Throwable> gettingResponseExceptions = new ArrayList<Throwable>();

					//Send the OCSP request to the OCSP responder using the available OCSP requestors 
					for (OCSPRequestor ocspRequestor: ocspRequestors) {
						try {
							log.debug("Sending an OCSP request to " + ocspResponderURI);
							ocspResp = ocspRequestor.getOCSPResponse(ocspRequest, ocspResponderURI);
						} catch (OCSPException e) {
							gettingResponseExceptions.add(e);
							continue;
						}
						break;
					}

					// A null response means every requestor failed, or the one that answered
					// returned null; the collected requestor errors are attached.
					if (ocspResp == null) {
						throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.getOCSPResponseError", new Object[] { ocspResponderURI }), 
								RevocationCheckerErrorCodes.OCSP_CANNOT_GET_OCSP_RESPONSE, gettingResponseExceptions);
					}

					OCSPStore ocspStoreForDownloadedOCSPResponses = ocspParams.getOCSPStoreForDownloadedOCSPResponses();
					OCSPRespInfo addedOCSP = null;
					//Add the downloaded OCSP response to the associated OCSP store (if specified) before validating it
					if (ocspParams.getAddDownloadedOCSPResponsesToStoreType() == AddDownloadedRevocationDataToStoreType.ALL) {
						if (ocspStoreForDownloadedOCSPResponses != null) {
							try {
								addedOCSP = ocspStoreForDownloadedOCSPResponses.addResponse(ocspResp);
							} catch (OCSPStoreException e) {
								log.warn("Cannot add the downloaded OCSP response to the specified OCSP store", e);
							}
						}
					}

					//Check the status code of the OCSP response and get the BasicOCSPResp
					OCSPValidatorUtils.checkResponseStatus(ocspResp);
					// The status code is checked first, so the basic response is extracted only
					// from a successful response.
					BasicOCSPResp basicOCSPResp = OCSPValidatorUtils.getBasicOCSPResp(ocspResp);
					// The nonce is compared only when validation is enabled, against the bytes
					// placed in this request.
					if (ocspParams.isValidateNonce()) {
						log.debug("Trying to validate the nonce to prevent replay attacks");
						OCSPValidatorUtils.checkResponseNonce(nonceRequest, basicOCSPResp);
					}

					//Validate the OCSPResp
					for (SingleResp singleResp: basicOCSPResp.getResponses()) {
						CertificateID respCertID = singleResp.getCertID();
						if (respCertID.equals(certID)) {
							log.debug("Trying to validate the received OCSP response");
							// Any failure inside validateOCSPResponse is caught below and the next
							// URL is tried; unlike checkLocal, an UNDETERMINED result is returned
							// here as it stands.
							OCSPCheckerResult result = validateOCSPResponse(cert, issuerCert, certPath, certIndex, trustAnchor, verificationTime, ocspResp, basicOCSPResp, singleResp);
							result.setRevocationDataSource(RevocationDataSource.REMOTE);
							result.setResponderURL(ocspResponderURI);

							// ONLY_VERIFIED stores the response only after validateOCSPResponse
							// has returned, which includes an UNDETERMINED outcome.
							if (ocspParams.getAddDownloadedOCSPResponsesToStoreType() == AddDownloadedRevocationDataToStoreType.ONLY_VERIFIED) {
								if (ocspStoreForDownloadedOCSPResponses != null) {
									if (addedOCSP == null) {
										try {
											addedOCSP = ocspStoreForDownloadedOCSPResponses.addResponse(ocspResp);
										} catch (OCSPStoreException e) {
											log.warn("Cannot add the verified downloaded OCSP response to the specified OCSP store", e);
										}
									}
								}
							}
							return result;
						}
					}
				} catch (Throwable e) {
					log.warn("Cannot get a valid OCSP response for the certificate to be checked from " + ocspResponderURI, e);
					exceptions.add(e);
				}
			}

			log.debug("Remote OCSP response not found for this certificate");
			// Every URL was tried without a usable answer; the per-URL failures are attached.
			throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.ocspResponseNotFound"), 
					RevocationCheckerErrorCodes.OCSP_RESPONSE_NOT_FOUND, exceptions);
		}
		// Reached only when the mask allowed no remote lookup and the enabled local sources gave
		// nothing.
		throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.ocspResponseNotFound"), 
				RevocationCheckerErrorCodes.OCSP_RESPONSE_NOT_FOUND);
	}

	/**
	 * Validates a locally available OCSP response for the certificate to be checked.
	 * Returns a {@link OCSPCheckerResult} object if the OCSP response matches the
	 * certificate and gives a status other than UNDETERMINED, otherwise null.
	 */
	private OCSPCheckerResult checkLocal(OCSPResp ocspResp, Map<String, CertificateID> targetCertIDMap, 
			List<X509Certificate> certPath, int certIndex, X509Certificate cert, 
			X509Certificate issuerCert, Date verificationTime, TrustAnchor trustAnchor) {

		// A non-SUCCESSFUL response is skipped without inspection and yields null.
		int ocspRespStatus  = ocspResp.getStatus();
		if (ocspRespStatus == OCSPRespStatus.SUCCESSFUL) {
			try {
				BasicOCSPResp basicOCSPResp = OCSPValidatorUtils.getBasicOCSPResp(ocspResp);
				for (SingleResp singleResp: basicOCSPResp.getResponses()) {
					CertificateID respCertID = singleResp.getCertID();
					// Target IDs are built on demand for each hash algorithm a response uses and
					// cached in the map shared across the whole check, so a SHA-1 response and a
					// response with another algorithm produce two entries, each computed once.
					String respCertIDHashAlg = respCertID.getHashAlgOID();
					CertificateID targetCertID = targetCertIDMap.get(respCertIDHashAlg);
					if (targetCertID == null) {
						targetCertID = new CertificateID(respCertID.getHashAlgOID(), issuerCert, cert.getSerialNumber());
						targetCertIDMap.put(respCertIDHashAlg, targetCertID);
					}
					
					// A match requires the same hash algorithm, issuer name hash, issuer key hash
					// and serial number.
					if (respCertID.equals(targetCertID)) {
						try {
							log.debug("Trying to validate the local OCSP response");
							// An UNDETERMINED result (12) is not returned, so another single
							// response, another stored response or another source can still
							// decide.
							OCSPCheckerResult result = validateOCSPResponse(cert, issuerCert, certPath, certIndex, trustAnchor, verificationTime, ocspResp, basicOCSPResp, singleResp);
							CertStatus certStatus = result.getCertStatus();
							//12: UNDETERMINED
							if (certStatus.getCertStatus() != 12) {
								//The certificate status is not UNDETERMINED: return the result
								return result;
							}
						} catch (OCSPCheckerException e) {
							// A validation failure for one single response is logged and the scan
							// continues with the next single response.
							log.warn("Cannot validate OCSP response which is contained in the store: error " + e.getErrorCode(), e);
						}
					}
				}
			} catch (Exception e) {
				//In this case the certificate status is undetermined: continue
				log.warn("Cannot process an OCSP response from store", e);
			}
		}
		// Null tells the caller this response gave no usable answer, so it moves to the next
		// response or source.
		return null;
	}

	/**
	 * Validates one single response for the target and returns its status, or throws
	 * OCSPCheckerException. Steps run in a fixed order: response times, responder certificate
	 * search and classification, signature, responder path, then status mapping. The cast of
	 * getCertificates results is unchecked.
	 */
	@SuppressWarnings("unchecked")
	private OCSPCheckerResult validateOCSPResponse(X509Certificate targetCert, X509Certificate issuerCert, 
			List<X509Certificate> certPath, int certIndex, TrustAnchor trustAnchor, 
			Date verificationTime, OCSPResp ocspResponse, BasicOCSPResp basicOCSPResp, 
			SingleResp singleResp) throws OCSPCheckerException {

		Date producedAt = basicOCSPResp.getProducedAt();
		Date thisUpdate = singleResp.getThisUpdate();
		Date nextUpdate = singleResp.getNextUpdate();
		Date archiveCutoff = OCSPValidatorUtils.getArchiveCutoffExtension(singleResp);
		// producedAt and thisUpdate come from the response; nextUpdate and the archive cutoff are
		// passed along with the tolerance period, and the cutoff is also reused below for a GOOD
		// status.
		OCSPValidatorUtils.checkResponseTimes(targetCert, verificationTime, producedAt, thisUpdate, nextUpdate, archiveCutoff, ocspParams.getTolerancePeriod());

		//Search the OCSP responder certificate
		X509Certificate responderCert = null;
		LPCertPath responderCertPath = null;
		OCSPResponderType responderCertType = null;
		// Candidate responder certificates are tested against this identifier through its match
		// method.
		ResponderId responderId = ResponderId.getInstance(basicOCSPResp.getResponderId());

		try {
			log.debug("Looking for the OCSP responder's certificate...");
			// Reads the certificates embedded in the response through the BC provider.
			X509Certificate[] encapsulatedCerts = basicOCSPResp.getCerts("BC");

			List<CertStore> certStores = new ArrayList<CertStore>();
			// The HashSet drops duplicate embedded certificates; they go into a Collection store
			// placed first, so embedded certificates are searched before the configured stores.
			Collection<X509Certificate> certs = new HashSet<X509Certificate>(Arrays.asList(encapsulatedCerts));
			if (certs != null) {
				CertStore certStore = CertStore.getInstance("Collection", new CollectionCertStoreParameters(certs));
				certStores.add(certStore);
			}
			certStores.addAll(ocspParams.getCertStores());

			// The issuer is tested first: if it matches, it is chosen even when the response
			// embeds another matching certificate.
			if (issuerCert != null) {
				if (responderId.match(issuerCert)) {
					responderCert = issuerCert;
				}
			}
			
			if (responderCert == null) {
				// Stores are scanned in list order and the first matching certificate wins;
				// getCertificates(null) returns every certificate of a store.
				for (CertStore certStore : certStores) {
					Collection<X509Certificate> certificates = (Collection<X509Certificate>) certStore.getCertificates(null);
					for (X509Certificate cert : certificates) {
						if (responderId.match(cert)) {
							responderCert = cert;
							break;
						}
					}
					if (responderCert != null) {
						break;
					}
				}
			}

			// No certificate in the issuer or any store matched the responder identifier.
			if (responderCert == null) {
				throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.responderCertificateNotFound"),
						RevocationCheckerErrorCodes.OCSP_RESPONDER_CERT_NOT_FOUND);
			}

			log.debug("OCSP responder's certificate found:\n"
					+ "           SubjectDN: " + responderCert.getSubjectX500Principal() + "\n" 
					+ "       Serial number: " + responderCert.getSerialNumber() + "\n"  
					+ "            IssuerDN: " + responderCert.getIssuerX500Principal() + "\n" 
					+ "           NotBefore: " + responderCert.getNotBefore() + "\n"
					+ "            NotAfter: " + responderCert.getNotAfter() + "\n");

			//Determine the OCSP responder type
			if (responderCert.getSubjectX500Principal().equals(targetCert.getIssuerX500Principal())) {
				//The responder's certificate must be the one which issued the certificate to be checked
				log.debug("OCSP responder is an Integrated Responder");
				// Classification is by subject name alone: a certificate named like the target's
				// issuer that is not the exact issuer certificate is rejected instead of being
				// tried as a designated responder.
				if (!responderCert.equals(issuerCert)) {
					log.debug("Designated OCSP Responder's certificate is not the issuer certificate");
					throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.invalidDesignatedResponderCert1"),
							RevocationCheckerErrorCodes.OCSP_DESIGNATED_RESPONDER_NOT_ISSUER_CERT);
				}
				responderCertType = OCSPResponderType.INTEGRATED_RESPONDER;
			}
			else if (CertUtils.isParentCertificate(responderCert, issuerCert, "BC")) {
				// The responder certificate was issued by the target's issuer; it must list
				// id-kp-OCSPSigning in its extended key usage, and a missing extension also fails.
				log.debug("OCSP responder is a Designated Responder");
				if (responderCert.getExtendedKeyUsage() == null
						|| !responderCert.getExtendedKeyUsage().contains(KeyPurposeId.id_kp_OCSPSigning.getId())) {
					//The issued certificate does not contain the id-kp-OCSPSigning in an ExtendedKeyUsage extension
					log.debug("Designated OCSP Responder's certificate does not contain id-kp-OCSPSigning in an ExtendedKeyUsage extension");
					throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.invalidDesignatedResponderCert2"),
							RevocationCheckerErrorCodes.OCSP_DESIGNATED_RESPONDER_NOT_CONTAIN_EKU_OCSPSIGNING);
				}
				responderCertType = OCSPResponderType.DESIGNATED_RESPONDER;
			}
			else {
				//The OCSP responder's certificate may be issued by a CA trusted for OCSP responders:
				//try to build its certificate path up to one of these CAs
				log.debug("OCSP responder may be a Locally Trusted Responder: trying to build an OCSP responder's certificate path...");
				try {
					// Each trusted responder CA becomes an anchor with no name constraints; the
					// builder searches the embedded and configured stores from the responder
					// certificate toward these anchors.
					Set<TrustAnchor> trustAnchors = new HashSet<TrustAnchor>();
					for (X509Certificate trustedCA: ocspParams.getTrustedResponderCAs()) {
						trustAnchors.add(new TrustAnchor(trustedCA, null));
					}
					LPCertPathBuilderParameters builderParams = new LPCertPathBuilderParameters(trustAnchors);
					builderParams.setCertStores(certStores);
					builderParams.setSigProvider(ocspParams.getProvider());
					builderParams.setBuildAllCertPaths(true);
					builderParams.setBuildCertPathsFromTrustAnchor(false);
					LPCertPathBuilder certPathBuilder = new LPCertPathBuilder();
					// A build failure means no path to a trusted responder CA was found, reported
					// as OCSP_RESPONDER_UNAUTHORIZED.
					LPCertPathBuilderResult result = certPathBuilder.build(builderParams, responderCert, ocspParams.getProvider());
					log.debug("OCSP responder is a Locally Trusted Responder");
					// All paths are built, but only the first one returned is kept for validation
					// below.
					responderCertPath = result.getCertPaths().iterator().next();
					responderCertType = OCSPResponderType.LOCALLY_TRUSTED_RESPONDER;
				}
				catch (LPCertPathBuilderException e) {
					throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.buildLocallyTrustedResponderCertPathError"),
							RevocationCheckerErrorCodes.OCSP_RESPONDER_UNAUTHORIZED, e);
				}
			}
		} 
		catch (OCSPCheckerException e) {
			//Do not wrap this exception
			throw e;
		}
		catch (Exception e) {
			// OCSPCheckerException is rethrown unchanged by the catch above, so only unexpected
			// failures (store access, parsing, provider) get OCSP_RESPONDER_SEARCHING_ERROR.
			throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.searchingResponderCertError"),
					RevocationCheckerErrorCodes.OCSP_RESPONDER_SEARCHING_ERROR, e);
		}

		//Check the validity period of the OCSP responder's certificate
		OCSPValidatorUtils.checkResponderCertValidity(responderCert, verificationTime);

		//Verify the OCSP response signature
		OCSPValidatorUtils.checkResponseSignature(responderCert, basicOCSPResp);

		//Validate the OCSP responder's certificate path if the certificate is either
		//a Designated Responder or a Locally Trusted Responder.
		LPCertPathValidatorResult responderCertPathValidatorResult = null;
		// For an integrated responder no path is validated here and the path result stays null.
		if (responderCertType == OCSPResponderType.DESIGNATED_RESPONDER) {
			//Build a certificate path with the OCSP responder's certificate followed by
			//the issuer part of the certificate path of the certificate to be checked.
			List<X509Certificate> certificates = new ArrayList<X509Certificate>();
			// The responder certificate replaces the target at the head of the issuer part; for
			// certIndex 0 in [EE, CA1, CA2] the path becomes [responder, CA1, CA2], validated up
			// to the same trust anchor.
			certificates.add(responderCert);
			for (int index = certIndex+1; index < certPath.size(); index++) {
				certificates.add(certPath.get(index));
			}
			CertPath cp;
			try {
				CertificateFactory certFactory = CertificateFactory.getInstance("X.509", "BC");
				// The BC CertificateFactory turns the list into a CertPath in the same order.
				cp = certFactory.generateCertPath(certificates);
			} catch (Exception e) {
				log.error("Error occurred while initializing the validation of the OCSP responder's certificate path", e);
				throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.initializingResponderCertPathValidationError"), 
						RevocationCheckerErrorCodes.OCSP_RESPONDER_CERTPATH_VALIDATION_ERROR, e);
			}
			
			//Do not check the revocation status of the CA certificates
			responderCertPathValidatorResult = validateResponderCertPath(responderCert, cp, trustAnchor, verificationTime, false);
		}
		else if (responderCertType == OCSPResponderType.LOCALLY_TRUSTED_RESPONDER) {
			// A locally trusted responder uses the path and anchor found by the builder, and its
			// CA certificates are revocation-checked too (true).
			responderCertPathValidatorResult = validateResponderCertPath(responderCert, responderCertPath.getCertPath(), 
					responderCertPath.getTrustAnchor(), verificationTime, true);
		}			

		// The result is filled before the status is examined, so every outcome carries the
		// response, the responder certificate and its path result.
		OCSPCheckerResult ocspResult = new OCSPCheckerResult(targetCert);
		ocspResult.setOcspResponse(ocspResponse);
		ocspResult.setSingleResp(singleResp);
		ocspResult.setResponderCert(responderCert);
		ocspResult.setResponderCertType(responderCertType);
		ocspResult.setVerificationTime(verificationTime);
		ocspResult.setResponderCertPathValidatorResult(responderCertPathValidatorResult);

		// GOOD is compared by identity with the library constant; revoked and unknown statuses are
		// recognised by their types.
		Object status = singleResp.getCertStatus();
		long gracePeriod = ocspParams.getGracePeriod();
		if (status == CertificateStatus.GOOD) {
			// Without an archive cutoff, GOOD is accepted only if the target's notAfter is
			// strictly after thisUpdate; a certificate expiring at the same instant as thisUpdate
			// fails.
			if (archiveCutoff == null) {
				//If the client has no reliable record that the certificate is still in existence, 
				//then the client MUST NOT treat the status as good.
				if (!targetCert.getNotAfter().after(thisUpdate)) {
					throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.certExpiredBeforeThisUpdate", new Object[] { thisUpdate }),
							RevocationCheckerErrorCodes.OCSP_CERT_EXPIRED_BEFORE_THIS_UPDATE);
				}
			}

			//Do not accept a verification time which, with the grace period, is after the current time
			Date currentDate = new Date(System.currentTimeMillis() + ocspParams.getTolerancePeriod());
			// GOOD is accepted only if the verification time plus the grace period is not later
			// than now plus the tolerance. With a 10-minute grace, a 2-minute tolerance and
			// verification time now, now+10 exceeds now+2, so the check fails.
			if ((verificationTime.getTime() + ocspParams.getGracePeriod()) > currentDate.getTime()) {
				// Integer division truncates to whole minutes; in the example above the 8-minute
				// difference is reported as 8, and 7.5 minutes would show as 7.
				long timeRemaining = ((verificationTime.getTime() + ocspParams.getGracePeriod()) - currentDate.getTime())/(60*1000);
				log.error("Verification time is after the current time or the grace period has not elapsed. " +
						"A new verification could be attempted in " + timeRemaining + " minute(s)");
				throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.verificationTimeCannotBeUsed", new Object[] { timeRemaining }),
						RevocationCheckerErrorCodes.OCSP_VERIFICATION_TIME_IN_FUTURE_OR_GRACE_PERIOD_NOT_ELAPSED);
			}

			log.debug("Status of certificate to check is GOOD");
			//11: GOOD
			ocspResult.setCertStatus(new CertStatus(11));
			return ocspResult;
		}
		else if (status instanceof RevokedStatus) {
			// The status starts at code 0 and keeps it when the response carries no revocation
			// reason.
			RevokedStatus revokedStatus = (RevokedStatus) status;
			//0: unspecified revocation reason
			CertStatus certStatus = new CertStatus(0);
			Date revocationTime;

			//Determine the revocationTime. The revocation time may be obtained by using the "Invalidity Date"
			//CRL entry extension
			try {
				// A decoded Invalidity Date from the single response's extensions takes precedence
				// over the revocation time; when it decodes to null, the responder's revocation
				// time is used.
				DERGeneralizedTime invalidityDate = DERGeneralizedTime.getInstance(ASN1Utils.getExtensionValue(singleResp, X509Extensions.InvalidityDate.getId()));
				if (invalidityDate != null) {
					revocationTime = invalidityDate.getDate();
					log.debug("Uses Invalidity Date CRL Entry extension (" + revocationTime + ") for the revocation time");
				}
				else {
					revocationTime = revokedStatus.getRevocationTime();
				}
			} catch (Exception e) {
				// Any decoding failure ends validation with OCSP_INVALIDITY_DATE_EXTENSION_ERROR;
				// the cause is not attached.
				throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.decodingInvalidityDateExtError"),
						RevocationCheckerErrorCodes.OCSP_INVALIDITY_DATE_EXTENSION_ERROR);
			}

			//Determine the certificate revocation reason
			if (revokedStatus.hasRevocationReason()) {
				// The reason code from the response becomes the CertStatus value itself, so
				// revocation reasons and status codes share one numbering here.
				certStatus = new CertStatus(revokedStatus.getRevocationReason());
			}

			//8: removeFromCRL
			if (certStatus.getCertStatus() == CRLReason.removeFromCRL) {
				// removeFromCRL is turned into GOOD (11), and no revocation date is set.
				log.debug("Status of certificate to check is REVOKED but reason is removeFromCRL");
				certStatus.setCertStatus(11);
			}
			else {
				//Check if the certificate has been revoked at the verification time
				if ((revocationTime.getTime() - gracePeriod) > verificationTime.getTime()) {
					// Reached when the revocation time minus the grace period is still after the
					// verification time. For a revocation at 12:00 with a 30-minute grace, a
					// verification time of 11:00 gives GOOD, while 11:45 counts as revoked.
					log.debug("Status of certificate to check is REVOKED (at " + revocationTime + "; " 
							+ "reason=" + certStatus.getCertStatus() + ") "
							+ "but it was not revoked at the verification time");
					certStatus.setCertStatus(11);
				}
				else {
					log.debug("Status of certificate to check is REVOKED (at " + revocationTime + "; " 
							+ "reason=" + certStatus.getCertStatus() + ")");
					// Only this branch sets a revocation date; the status value stays the reason
					// code.
					certStatus.setRevocationDate(revocationTime);
				}
			}
			ocspResult.setCertStatus(certStatus);
			return ocspResult;
		}
		else if (status instanceof UnknownStatus) {
			// An unknown status maps to 12, which checkLocal skips but the remote path returns to
			// its caller.
			log.debug("Status of certificate to check is UNDETERMINED");
			ocspResult.setCertStatus(new CertStatus(12));
			return ocspResult;
		}
		else {
			// Any other status object fails with OCSP_CERT_STATUS_NOT_RECOGNIZED.
			throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.certStatusNotRecognized"), RevocationCheckerErrorCodes.OCSP_CERT_STATUS_NOT_RECOGNIZED);
		}
	}

	/**
	 * Validates the responder's certificate path against one trust anchor at the given time and
	 * returns the path result. The id-pkix-ocsp-nocheck extension short-circuits to null. Built-in
	 * PKIX revocation is disabled, and revocation is done by LPCertPathValidator through the
	 * revocation checker configs. Revoked, undetermined and other failures each map to their own
	 * error code.
	 */
	private LPCertPathValidatorResult validateResponderCertPath(X509Certificate responderCert, CertPath certPath, 
			TrustAnchor trustAnchor, Date validationTime, boolean checkCARevocationStatus) throws OCSPCheckerException {

		// The presence of id-pkix-ocsp-nocheck skips the whole path validation in this method, not
		// only the revocation part, and the caller then stores a null path result.
		if (responderCert.getExtensionValue(OCSPObjectIdentifiers.id_pkix_ocsp_nocheck.getId()) != null) {
			log.debug("Do not check the revocation status of the OCSP responder's certificate: it contains the id-pkix-ocsp-nocheck extension");
			return null;
		}

		try {
			log.debug("Trying to validate the OCSP responder's certificate path (including revocation check)...");
			PKIXParameters pkixParams = new PKIXParameters(Collections.singleton(trustAnchor));
			pkixParams.setCertStores(ocspParams.getCertStores());
			// JDK revocation checking is turned off because revocation is handled by the
			// revocation checker configs passed to LPCertPathValidator.
			pkixParams.setRevocationEnabled(false);
			pkixParams.setDate(validationTime);
			pkixParams.setSigProvider(ocspParams.getProvider());

			//Mark the Extended Key Usage extension as resolved when it contains id-kp-OCSPSigning
			PKIXCertPathChecker certPathChecker = new PKIXCertPathChecker() {
				// The checker keeps no state, so initialisation has nothing to reset.
				@Override
				public void init(boolean forward) throws CertPathValidatorException {}

				@Override
				public boolean isForwardCheckingSupported() {
					// Only reverse checking is offered, so the validator runs it over the path in
					// its standard order.
					return false;
				}

				@Override
				public Set<String> getSupportedExtensions() {
					// Declaring the EKU extension lets the checker resolve it when it is marked
					// critical.
					return Collections.singleton(X509Extensions.ExtendedKeyUsage.getId());
				}

				@Override
				public void check(Certificate cert, Collection<String> unresolvedCritExts)
						throws CertPathValidatorException {
					try {
						X509Certificate x509Cert = (X509Certificate) cert;
						List<String> extendedKeyUsageList = x509Cert.getExtendedKeyUsage();
						if (extendedKeyUsageList != null) {
							//The ExtendedKeyUsage extension is present in the OCSP responder's certificate
							//and it contains the id-kp-OCSPSigning
							if (extendedKeyUsageList.contains(KeyPurposeId.id_kp_OCSPSigning.getId())) {
								// EKU is removed from the unresolved critical extensions only when
								// it lists id-kp-OCSPSigning; a critical EKU without it stays
								// unresolved, and the validator then treats it as an unsupported
								// critical extension.
								unresolvedCritExts.remove(X509Extensions.ExtendedKeyUsage.getId());
							}
						}
					} catch (CertificateParsingException e) {
						// A parsing failure surfaces as CertPathValidatorException and ends up
						// under the generic catch as OCSP_RESPONDER_CERTPATH_VALIDATION_ERROR.
						throw new CertPathValidatorException("Cannot get the Extended Key Usage extension from the OCSP responder's certificate", e);
					}
				}
			};
			pkixParams.addCertPathChecker(certPathChecker);

			List<RevocationCheckerConfig> revInfoIssuerCheckerConfigs;
			if (checkCARevocationStatus) {
				// For a locally trusted responder every configured revocation checker applies,
				// including those targeting CA certificates.
				revInfoIssuerCheckerConfigs = ocspParams.getRevInfoIssuerCheckerConfigs();
			}
			else {
				//Do not check the CA's certificates
				revInfoIssuerCheckerConfigs = new ArrayList<RevocationCheckerConfig>();
				// A new list is built so the configured one is not altered. END_ENTITY configs are
				// kept, ALL configs are copied as END_ENTITY, and any other target type is
				// dropped; [ALL ocsp, other crl] becomes [END_ENTITY ocsp].
				for (RevocationCheckerConfig revocationCheckerConfig: ocspParams.getRevInfoIssuerCheckerConfigs()) {
					if (revocationCheckerConfig.getTargetCertificate() == RevocationCheckerConfig.TargetCertificateType.END_ENTITY) {
						revInfoIssuerCheckerConfigs.add(revocationCheckerConfig);
					}
					else if (revocationCheckerConfig.getTargetCertificate() == RevocationCheckerConfig.TargetCertificateType.ALL) {
						revInfoIssuerCheckerConfigs.add(new RevocationCheckerConfig(revocationCheckerConfig.getRevocationChecker(),
								revocationCheckerConfig.getRevocationDataSourceMask(), RevocationCheckerConfig.TargetCertificateType.END_ENTITY));
					}
				}
			}

			LPCertPathValidator certPathValidator = new LPCertPathValidator();
			// Validation uses the BC provider, the single trust anchor and the filtered revocation
			// configs.
			LPCertPathValidatorResult certPathValidatorResult = certPathValidator.validate(
					certPath, trustAnchor, pkixParams, "BC", revInfoIssuerCheckerConfigs);
			log.debug("OCSP responder's certificate path validated with success at the validation time " + validationTime);
			return certPathValidatorResult;
		}
		catch(RevokedCertStatusException e) {
			// A revoked responder path is reported with its reason, revocation date and the
			// validation time.
			log.debug("OCSP responder's certificate path was revoked (reason=" + e.getRevocationCheckerResult().getCertStatus().getCertStatus() + 
					", revocationTime=" + e.getRevocationCheckerResult().getCertStatus().getRevocationDate() + ") at the validation time " + validationTime);
			//The certificate validation status can be revoked
			throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.responderCertPathStatusRevoked", 
					new Object[] { e.getRevocationCheckerResult().getCertStatus().getCertStatus(), e.getRevocationCheckerResult().getCertStatus().getRevocationDate(), validationTime }), 
					RevocationCheckerErrorCodes.OCSP_RESPONDER_CERTPATH_STATUS_REVOKED);
		}
		catch(UndeterminedCertStatusException e) {
			// An undetermined revocation status of the responder path fails validation too.
			log.debug("Revocation status of the OCSP responder's certificate path is undetermined at the validation time " + validationTime);
			//The certificate validation status can be undetermined
			throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.responderCertPathStatusUndetermined", 
					new Object[] { validationTime }), 
					RevocationCheckerErrorCodes.OCSP_RESPONDER_CERTPATH_STATUS_UNDETERMINED);
		}
		catch (Exception e) {
			// Any other failure, including the EKU parsing error above, maps to
			// OCSP_RESPONDER_CERTPATH_VALIDATION_ERROR with its cause.
			log.error("Error occurred while validating the OCSP responder's certificate path", e);
			throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.responderCertPathStatusValidationError"), 
					RevocationCheckerErrorCodes.OCSP_RESPONDER_CERTPATH_VALIDATION_ERROR, e);
		}
	}
}
