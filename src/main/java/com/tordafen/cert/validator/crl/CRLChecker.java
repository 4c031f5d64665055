package com.tordafen.cert.validator.crl;

import com.tordafen.cert.validator.CertStatus;
import com.tordafen.cert.validator.RevocationChecker;
import com.tordafen.cert.validator.RevocationCheckerErrorCodes;
import com.tordafen.cert.validator.RevocationCheckerException;
import com.tordafen.cert.validator.RevocationCheckerParameters;
import com.tordafen.cert.validator.RevocationCheckerResult;
import com.tordafen.cert.validator.RevocationDataSource;
import com.tordafen.cert.validator.RevocationDataSourceMask;
import com.tordafen.cert.validator.crl.fetcher.CRLFetcher;
import com.tordafen.cert.validator.crl.fetcher.CRLFetcherException;
import com.tordafen.cert.validator.crl.fetcher.CRLFetcherParameters;
import com.tordafen.cert.validator.crl.fetcher.CRLFetcherResult;
import com.tordafen.cert.validator.crl.store.CRLInfo;
import com.tordafen.cert.validator.crl.store.CRLInfoSelector;
import com.tordafen.cert.validator.crl.store.CRLStore;
import com.tordafen.cert.validator.crl.store.CRLStoreException;
import com.tordafen.cert.validator.utils.ASN1Utils;
import com.tordafen.cert.validator.utils.CertUtils;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.security.Security;
import java.security.cert.CRL;
import java.security.cert.CertStore;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.apache.log4j.Logger;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.ReasonFlags;
import org.bouncycastle.i18n.ErrorBundle;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * This class checks the revocation status of a given certificate at a specific
 * verification time, relying on CRLs.
 * <p/>
 * <p>
 * It finds CRLs in the {@link java.security.cert.CertStore CertStores} and the
 * {@link CRLStore CRL Stores} given by the checker parameters, and it also
 * tries to get CRLs thanks to Distribution Points (DP) declared in the
 * parameters or in the certificate CRLDP extension. Local CRLs are tried
 * before downloading CRLs with the configured CRL fetchers.
 * </p>
 * <p/>
 * <p>
 * The downloaded CRLs must not be past their next update time (plus the
 * tolerance period), must be issued by the expected CRL issuer, and are then
 * verified against the target certificate.
 * </p>
 *
 */
public class CRLChecker implements RevocationChecker {

    private static final Logger log = Logger.getLogger(CRLChecker.class);

    // Ensure BouncyCastle provider is loaded
    static {
        // The provider name "BC" is passed to fetchers and to CRLInfo.getCRL, so it must be
        // registered before any check runs.
        if (Security.getProvider("BC") == null)
            Security.addProvider(new BouncyCastleProvider());
    }

    private static final String RESOURCE_NAME = "com.tordafen.cert.validator.Internationalization";

    private static String CRL_DIGEST_ALGORITHM_OID = "1.3.14.3.2.26";

    /**
     * CRL checker's parameters
     */
    private CRLCheckerParameters crlParams;

    /**
     * Constructs a CRL checker using the specified parameters.
     *
     * @param crlParams the CRL checker parameter
     */
    public CRLChecker(CRLCheckerParameters crlParams) {
        // A null parameter object is refused here, so later calls can use crlParams without
        // testing it.
        if (crlParams == null) {
            throw new InvalidParameterException("crlParams must be non-null");
        }
        this.crlParams = crlParams;
    }

    /**
     * Gets the CRL checking parameters.
     *
     * @return the checking parameters
     */
    public RevocationCheckerParameters getParameters() {
        return this.crlParams;
    }

    /**
     * Checks the validity of the given status of a certificate at a specified
     * verification time
     */
    public RevocationCheckerResult check(List<X509Certificate> certPath, int certIndex,
                                         TrustAnchor trustAnchor, RevocationDataSourceMask revocationDataSourceMask)
            throws RevocationCheckerException {

        // certPath must hold the target at certIndex and, optionally, its issuer at certIndex + 1.
        if ((certPath == null) || (certPath.size() == 0)) {
            throw new IllegalArgumentException(
                    "certPath must be non-null and non-empty");
        }
        if ((certIndex < 0) || (certIndex >= certPath.size())) {
            throw new IndexOutOfBoundsException("certIndex: " + certIndex
                    + ", size: " + certPath.size());
        }

        X509Certificate cert = certPath.get(certIndex);

        // The verification time depends on the validity model and the certificate's place in the
        // path, not only on the configured validation time.
        Date verificationTime = CertUtils.getValidationDate(crlParams.getValidationTime(),
                crlParams.getCertPathValidityModel(), certPath, certIndex);

        log.debug("Checking certificate revocation status with CRL\n"
                + "           SubjectDN: " + cert.getSubjectX500Principal()
                + "\n" + "       Serial number: " + cert.getSerialNumber()
                + "\n" + "            IssuerDN: "
                + cert.getIssuerX500Principal() + "\n"
                + "   Verification time: " + verificationTime + "\n"
                + "   Revocation source: " + revocationDataSourceMask + "\n"
                + "        Grace period: " + crlParams.getGracePeriod()
                / (1000 * 60) + " minutes(s)\n" + "    Tolerance period: "
                + crlParams.getTolerancePeriod() / (1000 * 60)
                + " minutes(s)");

        // Check if certificate itself is valid at time of verification time
        try {
            // A certificate outside its validity at the verification time fails before any CRL is
            // looked up. Not-yet-valid gives 226 and expired gives 227.
            cert.checkValidity(verificationTime);
        } catch (CertificateNotYetValidException e) {
            throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
                    "CRLChecker.certNotYetValidAtVerificationTime"),
                    RevocationCheckerErrorCodes.CRL_VERIF_TIME_BEFORE_CERT_VALIDITY);
        } catch (CertificateExpiredException e) {
            throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
                    "CRLChecker.certExpiredBeforeVerificationTime"),
                    RevocationCheckerErrorCodes.CRL_VERIF_TIME_AFTER_CERT_VALIDITY);
        }

        // Get issuer certificate
        X509Certificate issuerCert = null;
        // Try to find it on the next element of certPath
        if (certIndex == certPath.size() - 1)
            issuerCert = trustAnchor.getTrustedCert();
        else
            issuerCert = certPath.get(certIndex + 1);
        // Otherwise search it within the supplied certificate stores
        if (issuerCert == null) {
            try {
                issuerCert = CertUtils.searchIssuerCert(cert,
                        crlParams.getCertStores());
            } catch (Exception e) {
                log.error("Error when looking for the issuer's certificate", e);
                throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
                        "CRLChecker.issuerCertError"),
                        RevocationCheckerErrorCodes.CRL_ISSUER_NOT_FOUND, e);
            }
            if (issuerCert == null) {
                // No issuer's certificate found: abort
                log.error("Issuer's certificate not found");
                throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
                        "CRLChecker.issuerCertNotFound"),
                        RevocationCheckerErrorCodes.CRL_ISSUER_NOT_FOUND);
            }
        }

        // Find CRL distribution points to get CRLs
        List<CRLDistributionPoint> distributionPoints = new ArrayList<CRLDistributionPoint>(crlParams.getCRLDistributionPoints());
        try {
            if (crlParams.isUseCRLDPFromCertificate()) {
                List<CRLDistributionPoint> crldpExt = ASN1Utils
                        .getDistributionPoints(cert);
                for (CRLDistributionPoint crldp : crldpExt) {
                    distributionPoints.add(crldp);
                }
            }
            // With no distribution point at all, one is built from the issuer DN as a directory
            // name, with no reasons and no CRL issuer, so the lookup can still match CRLs by
            // issuer.
            if (distributionPoints.size() == 0) {
                log
                        .debug("No CRLDP found");
                X509Principal directoryName = new X509Principal(cert
                        .getIssuerX500Principal().getEncoded());
                DistributionPoint dp = new DistributionPoint(
                        new DistributionPointName(
                                DistributionPointName.FULL_NAME,
                                new GeneralNames(new GeneralName(
                                        GeneralName.directoryName, directoryName))),
                        null, null);
                distributionPoints = Collections
                        .singletonList(new CRLDistributionPoint(dp, cert));
            }
        } catch (Exception e) {
            throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
                    "CRLChecker.crldpProcessError"),
                    RevocationCheckerErrorCodes.CRL_GETTING_DISTRIBUTION_POINT_ERROR, e);
        }

        List<Throwable> exceptions = new ArrayList<Throwable>();
        List<CRLDPCheckerResult> crldpCheckingResults = new ArrayList<CRLDPCheckerResult>();
        // A fresh status and mask are made for every call, so nothing carries over between
        // certificates.
        CertStatus certStatus = new CertStatus();
        ReasonsMask reasonsMask = new ReasonsMask();

        // For each CRLDP
        // - check if certificate status is determined by the CRLs. If status is
        // determined (certificate revoked or not revoked), stop
        // Else (status is undetermined)
        // - check if all reasons are covered. If all reasons are covered, stop
        // Else get a CRL from next CRLDP
        for (CRLDistributionPoint distributionPoint : distributionPoints) {
            // certStatus and reasonsMask are shared by every distribution point and updated while
            // CRLs are verified. Once the status code differs from 11, or every reason is covered,
            // the remaining points are not tried.
            if (certStatus.getCertStatus() != 11
                    || reasonsMask.isAllReasons()) {
                // Status determined: stop
                break;
            }
            try {
                log.debug("Trying to get valid CRL(s) from distribution point:\n"
                        + distributionPoint);
                // A distribution point that fails is logged and recorded, and the next one is
                // tried.
                List<CRLDPCheckerResult> dpResults = checkCRLDP(cert, issuerCert,
                        trustAnchor, verificationTime,
                        revocationDataSourceMask, distributionPoint, reasonsMask,
                        certStatus);
                crldpCheckingResults.addAll(dpResults);
            } catch (CRLCheckerException e) {
                log.warn("Error when getting CRL from distribution point", e);
                exceptions.add(e);
            }
        }
        // This is thrown only when no distribution point produced any result, and it carries every
        // error collected.
        if (crldpCheckingResults.size() == 0) {
            log.debug("No valid CRL found for the certificate");
            throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
                    "CRLChecker.crlNotFound"),
                    RevocationCheckerErrorCodes.CRL_NOT_FOUND, exceptions);
        }

        // The ReasonsMask built from ReasonFlags.unused is merged in before the all-reasons test
        // below, so whatever it covers is never reported as uncovered.
        reasonsMask.addReasons(new ReasonsMask(
                ReasonFlags.unused));
        // Only an unrevoked status with uncovered reasons is an error. A revoked or undetermined
        // status is returned even when reasons remain uncovered.
        if (!reasonsMask.isAllReasons() && certStatus.isUnrevoked()) {
            String reasonsNotCovered = reasonsMask
                    .xor(ReasonsMask.allReasons)
                    .toString();
            log
                    .debug("Certificate status could not be determined because the following "
                            + "revocation reasons has not been checked: "
                            + reasonsNotCovered);
            throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
                    "CRLChecker.certStatusUndetermined", new Object[]{reasonsNotCovered}),
                    RevocationCheckerErrorCodes.CRL_CERT_STATUS_UNDETERMINED, exceptions);
        }

        // The status code is logged as the reason.
        if (certStatus.isRevoked()) {
            log.debug("Certificate has been revoked (at "
                    + certStatus.getRevocationDate() + "; reason="
                    + certStatus.getCertStatus() + ")");
        } else if (certStatus.isUnrevoked()) {
            log.debug("Certificate was not revoked at the verification time");
        } else if (certStatus.isUndetermined()) {
            log.debug("Certificate status is undetermined");
        }

        // Result
        CRLCheckerResult result = new CRLCheckerResult(cert);
        result.setCRLDPCheckingResults(crldpCheckingResults);
        result.setVerificationTime(verificationTime);
        result.setCertStatus(certStatus);

        return result;
    }

    /**
     * Gets CRLs from the given distribution point and check if the certificate
     * status can be determined according to these CRLs
     *
     * @param cert                    the target certificate
     * @param issuerCert              the issuer certificate
     * @param trustAnchor             the trust anchor for target and issuer certificate
     * @param verificationTime        the verification time
     * @param revocationDataSourceMask the possible sources of revocation data
     * @param distributionPoint       the distribution point
     * @param reasonsMask             the reason mask which may be already initialized
     * @param certStatus              the certificate status
     * @return the CRLDP checking result
     * @throws CRLCheckerException
     */
    private List<CRLDPCheckerResult> checkCRLDP(X509Certificate cert,
                                                X509Certificate issuerCert, TrustAnchor trustAnchor,
                                                Date verificationTime,
                                                RevocationDataSourceMask revocationDataSourceMask,
                                                CRLDistributionPoint distributionPoint,
                                                ReasonsMask reasonsMask, CertStatus certStatus)
            throws CRLCheckerException {

        List<CRLDPCheckerResult> results = new ArrayList<CRLDPCheckerResult>();
        List<Throwable> exceptions = new ArrayList<Throwable>();

        // Get CRL issuer
        X509Principal crlIssuer = distributionPoint.getCRLIssuer();
        // With no cRLIssuer in the distribution point, the certificate's issuer is the expected
        // CRL issuer. An encoding failure here is recorded but not thrown, and it only surfaces if
        // every source comes back empty.
        if (crlIssuer == null) {
            try {
                byte[] encodedIssuerPrincipal = cert.getIssuerX500Principal()
                        .getEncoded();
                crlIssuer = new X509Principal(encodedIssuerPrincipal);
            } catch (IOException e) {
                exceptions
                        .add(new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
                                "CRLChecker.certProcessError"),
                                RevocationCheckerErrorCodes.CRL_CERT_PROCESS_ERROR, e));
            }
        }

        // Sources are tried in a fixed order: CertStores, then CRL stores, then download. Each
        // later source runs only if the status is still 11 and reasons remain uncovered, so a
        // local CRL that settles the status avoids any network access.
        if (revocationDataSourceMask.isLocalClient()) {
            // Check if certificate status is determined by local client CRLs found in the CertStores
            try {
                List<CRLDPCheckerResult> certStoresResults = checkCRLDPFromCertStores(cert, issuerCert,
                        trustAnchor, verificationTime, distributionPoint, reasonsMask,
                        certStatus, crlIssuer);
                results.addAll(certStoresResults);

                // Check if status is now determined by the found CRLs
                if (certStatus.getCertStatus() != 11
                        || reasonsMask.isAllReasons()) {
                    // Status determined: stop
                    return results;
                }
            } catch (CRLCheckerException e) {
                exceptions.add(e);
            }
        }

        if (revocationDataSourceMask.isLocalStore()) {
            // Check if certificate status is determined by local CRLs found in the CRLStores
            try {
                List<CRLDPCheckerResult> crlStoreResults = checkCRLDPFromCRLStores(cert, issuerCert,
                        trustAnchor, verificationTime, distributionPoint, reasonsMask,
                        certStatus, crlIssuer);
                results.addAll(crlStoreResults);

                // Check if status is now determined by the found CRLs
                if (certStatus.getCertStatus() != 11
                        || reasonsMask.isAllReasons()) {
                    // Status determined: stop
                    return results;
                }

            } catch (CRLCheckerException e) {
                exceptions.add(e);
            }
        }

        if (revocationDataSourceMask.isRemote()) {
            // Check if certificate status is determined by remote CRLs
            try {
                List<CRLDPCheckerResult> crlStoreResults = checkCRLDPFromRemoteCRLs(cert, issuerCert,
                        trustAnchor, verificationTime, distributionPoint, reasonsMask,
                        certStatus, crlIssuer);
                results.addAll(crlStoreResults);

                // Check if status is now determined by the found CRLs
                if (certStatus.getCertStatus() != 11
                        || reasonsMask.isAllReasons()) {
                    // Status determined: stop
                    return results;
                }

            } catch (CRLCheckerException e) {
                exceptions.add(e);
            }
        }

        // An exception from one source is dropped when another source produced results. The method
        // throws only when no source produced anything, including the case where the mask enables
        // no source at all and the exception list is empty.
        if (results.size() == 0) {
            // There was no way to get CRLs!
            // Let's rethrow all exceptions

            throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
                    "CRLChecker.noValidCRLForCRLDP"),
                    RevocationCheckerErrorCodes.CRL_NOT_FOUND_FOR_CRLDP, exceptions);
        }

        return results;
    }

    /**
     * Search within CRLs in the specified certificate store and check if
     * certificate status is determined by those CRLs
     *
     * @param cert             the target certificate
     * @param issuerCert       the issuer certificate
     * @param trustAnchor      the trust anchor for target and issuer certificate
     * @param verificationTime the verification time
     * @param distributionPoint the CRL distribution point
     * @param reasonsMask      the reason mask of reasons not yet covered
     * @param certStatus       the certificate status
     * @param crlIssuer        the issuer of the CRLs to find
     * @return a {@link List} of CRL checking results, one for each
     *         {@link X509CRL} found
     * @throws CRLCheckerException
     */
    List<CRLDPCheckerResult> checkCRLDPFromCertStores(X509Certificate cert,
                                                      X509Certificate issuerCert, TrustAnchor trustAnchor,
                                                      Date verificationTime,
                                                      CRLDistributionPoint distributionPoint,
                                                      ReasonsMask reasonsMask, CertStatus certStatus,
                                                      X509Principal crlIssuer)
            throws CRLCheckerException {

        log.debug("Trying to check certificate status with CRLs from the CertStores...");

        Collection<X509CRL> mPossibleCRLs;

        // Find CRLs within the supplied CERT stores
        {
            // The HashSet drops a CRL that is returned by several CertStores, since X509CRL
            // equality compares encodings. Iteration order is therefore unspecified.
            HashSet<X509CRL> tempPossibleCRLs = new HashSet<X509CRL>();
            try {
                // createSelector
                X509CRLSelector selector = new X509CRLSelector();
                // CertStore CRLs are matched on issuer name only; the distribution point URIs and
                // reasons play no part here.
                selector.addIssuerName(crlIssuer.getEncoded());

                for (CertStore certStore : crlParams.getCertStores()) {
                    for (CRL crl : certStore.getCRLs(selector)) {
                        // An X509CRLSelector matches only X509CRL instances, so this cast holds.
                        X509CRL x509CRL = (X509CRL) crl;
                        try {
                            // A CRL that fails the time check is skipped with a warning rather
                            // than failing the whole search.
                            checkCRLTimes(cert, verificationTime,
                                    x509CRL.getThisUpdate(), x509CRL.getNextUpdate());
                            tempPossibleCRLs.add(x509CRL);
                        } catch (CRLCheckerException e) {
                            // Invalid CRL found: continue
                            log.warn(e.getMessage());
                        }
                    }
                }
            } catch (Exception e) {
                // Any error from any CertStore aborts the whole CertStore search with 204,
                // including CRLs already collected.
                throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
                        "CRLChecker.gettingCRLFromCertStoresError"),
                        RevocationCheckerErrorCodes.CRL_GETTING_FROM_CERTSTORES_ERROR, e);
            }
            mPossibleCRLs = tempPossibleCRLs;
        }
        log.debug(mPossibleCRLs.size() + " possible CRL(s) found in the CertStores");

        if (mPossibleCRLs.size() == 0) {
            return Collections.emptyList();
        }

        List<Throwable> exceptions = new ArrayList<Throwable>();
        List<CRLDPCheckerResult> results = new ArrayList<CRLDPCheckerResult>();

        // For each found CRL
        // - subject it to the CRL checking procedure
        // - check if certificate status is determined by this CRL. If status
        // is determined (certificate revoked or not revoked), stop
        // Else (status is undetermined)
        // - check if all reasons are covered. If all reasons are covered, stop
        // Else get a CRL from next CRL
        Iterator<X509CRL> crlIt = mPossibleCRLs.iterator();
        // The loop re-reads status and mask before each CRL, so it stops as soon as one CRL
        // settles the status.
        while (crlIt.hasNext() && certStatus.getCertStatus() == 11
                && !reasonsMask.isAllReasons()) {

            try {
                X509CRL crl = crlIt.next();

                // Verify CRL
                CRLDPCheckerResult result = CRLValidatorUtils.verifyCRL(cert,
                        issuerCert, verificationTime, crl, certStatus,
                        reasonsMask, distributionPoint, crlParams, trustAnchor,
                        RevocationDataSource.LOCAL_CLIENT);
                results.add(result);

            } catch (CRLCheckerException e) {
                log
                        .warn(
                                "Error when validating a CRL which is contained in a CertStore", e);
                exceptions.add(e);
            }
        }

        // Finding no CRL at all returns an empty list, so the caller moves on to the next source.
        // It throws only when CRLs were found but none could be validated.
        if (results.size() == 0 && exceptions.size() > 0) {
            // I was not able to validate any CRL
            // Let's rethrow all exceptions
            throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
                    "CRLChecker.checkCRLDPFromCertStoresFailed"),
                    RevocationCheckerErrorCodes.CRL_CHECK_CRLDP_FROM_CERTSTORES_FAILED, exceptions);
        }
        return results;
    }

    /**
     * Search within CRLs in the specified CRL store and check if certificate
     * status is determined by those CRLs
     *
     * @param cert             the target certificate
     * @param issuerCert       the issuer certificate
     * @param trustAnchor      the trust anchor for target and issuer certificate
     * @param verificationTime the verification time
     * @param distributionPoint the CRL distribution point
     * @param reasonsMask      the reason mask of reasons not yet covered
     * @param certStatus       the certificate status
     * @param crlIssuer        the issuer of the CRLs to find
     * @return a {@link List} of CRL checking results, one for each
     *         {@link X509CRL} found
     * @throws CRLCheckerException
     */
    List<CRLDPCheckerResult> checkCRLDPFromCRLStores(X509Certificate cert,
                                                     X509Certificate issuerCert, TrustAnchor trustAnchor,
                                                     Date verificationTime,
                                                     CRLDistributionPoint distributionPoint,
                                                     ReasonsMask reasonsMask, CertStatus certStatus,
                                                     X509Principal crlIssuer) throws CRLCheckerException {

        log.debug("Trying to check certificate status with CRLs from the CRL stores...");
        List<CRLStore> crlStores = crlParams.getCRLStores();
        // With no CRL store configured this source simply yields nothing instead of failing.
        if (crlStores.size() == 0) {
            log.debug("No CRL store");
            return Collections.emptyList();
        }

        // Find CRLs within the supplied CRL Stores
        List<CRLInfo> mPossibleCRLInfos;
        {
            List<CRLInfo> tempPossibleCRLInfos = new ArrayList<CRLInfo>();
            try {
                // Unlike the CertStore search, CRL store entries are also filtered on the
                // distribution point URIs and reasons.
                CRLInfoSelector crlInfoSelector = new CRLInfoSelector();
                crlInfoSelector.setDistributionPointURIs(distributionPoint.getURIs());
                crlInfoSelector.addIssuerPrincipal(crlIssuer);
                crlInfoSelector.setReasons(distributionPoint.getReasons());

                for (CRLStore crlStore : crlStores) {
                    Collection<CRLInfo> crlInfos = crlStore.getCRLs(crlInfoSelector);
                    for (CRLInfo crlInfo : crlInfos) {
                        try {
                            checkCRLTimes(cert, verificationTime, crlInfo.getThisUpdate(), crlInfo.getNextUpdate());
                            tempPossibleCRLInfos.add(crlInfo);
                        } catch (CRLCheckerException e) {
                            // Invalid CRL found: continue
                            log.warn(e.getMessage());
                        }
                    }
                }
            } catch (CRLStoreException e) {
                throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
                        "CRLChecker.gettingCRLFromCRLStoresError"),
                        RevocationCheckerErrorCodes.CRL_GETTING_FROM_CRLSTORES_ERROR, e);
            }
            mPossibleCRLInfos = tempPossibleCRLInfos;
        }
        log.debug(mPossibleCRLInfos.size() + " possible CRL(s) found in the CRLStores");

        if (mPossibleCRLInfos.size() == 0) {
            return Collections.emptyList();
        }

        List<Throwable> exceptions = new ArrayList<Throwable>();
        List<CRLDPCheckerResult> results = new ArrayList<CRLDPCheckerResult>();

        // For each found CRL
        // - subject it to the CRL checking procedure
        // - check if certificate status is determined by this CRL. If status
        // is determined (certificate revoked or not revoked), stop
        // Else (status is undetermined)
        // - check if all reasons are covered. If all reasons are covered, stop
        // Else get a CRL from next CRL
        Iterator<CRLInfo> crlInfoIt = mPossibleCRLInfos.iterator();
        while (crlInfoIt.hasNext() && certStatus.getCertStatus() == 11
                && !reasonsMask.isAllReasons()) {

            try {
                CRLInfo crlInfo = crlInfoIt.next();
                // "BC" relies on the provider registered in the static block.
                X509CRL crl = crlInfo.getCRL("BC");

                // Verify CRL
                CRLDPCheckerResult result = CRLValidatorUtils.verifyCRL(cert,
                        issuerCert, verificationTime, crl, certStatus,
                        reasonsMask, distributionPoint, crlParams, trustAnchor,
                        RevocationDataSource.LOCAL_STORE);
                results.add(result);

            } catch (CRLStoreException e) {
                log.warn("Error when getting CRL", e);
                exceptions.add(new CRLCheckerException(new ErrorBundle(
                        RESOURCE_NAME, "CRLChecker.gettingCRLFromCRLStoresError"),
                        RevocationCheckerErrorCodes.CRL_GETTING_FROM_CRLSTORES_ERROR, e));
            } catch (CRLCheckerException e) {
                log
                        .warn(
                                "Error when validating a CRL which is contained in a CRLStore", e);
                exceptions.add(e);
            }
        }

        // This throws only when CRLs were found but none could be validated; an empty search
        // returns an empty list.
        if (results.size() == 0 && exceptions.size() > 0) {
            // I was not able to validate any CRL
            // Let's rethrow all exceptions
            throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
                    "CRLChecker.checkCRLDPFromCRLStoresFailed"),
                    RevocationCheckerErrorCodes.CRL_CHECK_CRLDP_FROM_CRLSTORES_FAILED, exceptions);
        }
        return results;
    }

    /**
     * Downloads a CRL from the URIs of the given distribution point with the
     * configured CRL fetchers. Check its validity and whether the certificate
     * status is determined by it; if no CRL could be validated, throw a
     * CRLCheckerException
     *
     * @param cert               target certificate
     * @param issuerCert         issuer certificate
     * @param trustAnchor        the trust anchor for target and issuer certificate
     * @param verificationTime   verification time
     * @param distributionPoint  distribution point
     * @param checkingReasonMask reason mask which has to be covered
     * @param certStatus         certificate status
     * @param crlIssuer          CRL issuer
     * @return the CRL checking results
     * @throws CRLCheckerException
     */
    List<CRLDPCheckerResult> checkCRLDPFromRemoteCRLs(X509Certificate cert,
                                                      X509Certificate issuerCert, TrustAnchor trustAnchor,
                                                      Date verificationTime,
                                                      CRLDistributionPoint distributionPoint,
                                                      ReasonsMask checkingReasonMask, CertStatus certStatus,
                                                      X509Principal crlIssuer) throws CRLCheckerException {

        log.debug("Trying to check certificate status with remote CRLs...");

        List<CRLFetcher> crlFetchers = CRLUtils.sortCRLFetchers(crlParams.getCRLFetchers());
        // A missing fetcher is logged as an error but yields an empty list, so by itself it does
        // not make this distribution point fail.
        if (crlFetchers.size() == 0) {
            log.error("No CRL fetcher is configured to obtain remote CRLs");
            return Collections.emptyList();
        }

        List<String> distributionPointURIs = distributionPoint.getURIs();
        if (distributionPointURIs.size() == 0) {
            log.debug("No URI specified in the CRLDP");
            return Collections.emptyList();
        }

        List<Throwable> exceptions = new ArrayList<Throwable>();
        List<CRLDPCheckerResult> results = new ArrayList<CRLDPCheckerResult>();

        // URIs are tried in order until one CRL is fully processed. A failure on one URI, whether
        // download, times, issuer or verification, falls through to the next URI.
        for (String uri : distributionPointURIs) {

            List<CRLStore> crlStores = crlParams.getCRLStores();
            X509CRL crl = null;
            if (crlStores.size() > 0) {
            }
            try {

                //----- Get the CRL
                log.debug("Trying to get CRL from URI " + uri);
                CRLFetcherResult result = null;

                List<Throwable> gettingCRLExceptions = new ArrayList<Throwable>();
                for (CRLFetcher crlFetcher : crlFetchers) {

                    if (!crlFetcher.canProcessURI(uri)) {
                        continue;
                    }

                    log.debug("Trying to get CRL with " + crlFetcher.getClass().getName());
                    try {
                        CRLFetcherParameters params = new CRLFetcherParameters(uri);

                        // SHA-1 digest algorithm
                        params.setDigestAlgorithmOID(CRL_DIGEST_ALGORITHM_OID);
                        params.setProvider("BC");

                        // Control max download CRL size
                        long maxSizePermitted = crlParams.getDownloadedCRLMaxSizePermitted();
                        // The size limit applies only when it is positive; 0 or a negative value
                        // disables it. The length is asked from the fetcher before downloading, so
                        // an oversized CRL is never fetched.
                        if (maxSizePermitted > 0) {
                            long contentLength = crlFetcher.getContentLength(uri);
                            if (contentLength > maxSizePermitted) {
                                throw new CRLSizeLimitExceededException("actual=" + contentLength + ", permitted=" + maxSizePermitted,
                                        contentLength, maxSizePermitted, uri, distributionPoint);
                            }
                        }
                        // Fetchers run in their sorted order and the first successful download
                        // wins. A size or fetch failure moves on to the next fetcher that accepts
                        // the URI.
                        result = crlFetcher.getCRL(params);
                        // CRL successfully downloaded from this CRLDP
                        break;

                    } catch (CRLSizeLimitExceededException e) {
                        log.warn("CRL to be downloaded exceeded the maximum size permitted", e);
                        gettingCRLExceptions.add(e);
                    } catch (CRLFetcherException e) {
                        log.warn("CRL downloading failed", e);
                        gettingCRLExceptions.add(e);
                    }
                }
                // A null result means every fetcher failed, or none could process this URI. This
                // URI then fails with 229 and the next URI is tried.
                if (result == null) {
                    // Get CRL failed
                    throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
                            "CRLChecker.downloadCRLFailed", new Object[]{uri}),
                            RevocationCheckerErrorCodes.CRL_DOWNLOADING_ERROR, gettingCRLExceptions);
                }
                crl = result.getCRL();

                // Add the CRL to a CRLStore if required
                CRLStore crlStoreForDownloadedCRLs = crlParams.getCRLStoreForDownloadedCRLs();
                CRLInfo addedCRL = null;
                // With the ALL setting the CRL is stored before its times, issuer and signature
                // are checked, so CRLs that are later rejected still end up in the store. The
                // false flag marks the entry as not final. A failure to store is only logged and
                // does not stop the check.
                if (crlParams.getAddDownloadedCRLToStoreType() == AddDownloadedRevocationDataToStoreType.ALL
                        && crlStoreForDownloadedCRLs != null) {
                    try {
                        // The CRL is not verified and hence it is not final
                        addedCRL = crlStoreForDownloadedCRLs.addCRL(
                                false, distributionPoint.getReasons(), distributionPointURIs,
                                crl, result.getLastModified());
                    } catch (CRLStoreException e) {
                        log.warn("Cannot add the downloaded CRL to the specified CRL store", e);
                    }
                }

                //-------- Check CRL times
                checkCRLTimes(cert, verificationTime, crl.getThisUpdate(), crl.getNextUpdate());

                //-------- Check CRL issuer
                X500Principal downloadedCRLIssuer = crl.getIssuerX500Principal();
                // The downloaded CRL must come from the expected CRL issuer, compared as
                // X509Principal, before its signature is verified.
                if (!new X509Principal(downloadedCRLIssuer.getEncoded()).equals(crlIssuer)) {
                    throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
                            "CRLChecker.invalidIssuerForTheDownloadedCRL"),
                            RevocationCheckerErrorCodes.CRL_INVALID_REMOTE_CRL_ISSUER);
                }

                // Verify the downloaded CRL
                CRLDPCheckerResult verifyCRLResult = CRLValidatorUtils.verifyCRL(
                        cert, issuerCert, verificationTime, crl, certStatus,
                        checkingReasonMask, distributionPoint, crlParams,
                        trustAnchor, RevocationDataSource.REMOTE);

                //---- Add the verified downloaded CRL to the CRL store
                if (crlParams.getAddDownloadedCRLToStoreType() == AddDownloadedRevocationDataToStoreType.ONLY_VERIFIED
                        && crlStoreForDownloadedCRLs != null
                        && addedCRL == null) {//No need to re-add to CRLStore
                    try {
                        addedCRL = crlStoreForDownloadedCRLs.addCRL(
                                false, distributionPoint.getReasons(), distributionPointURIs,
                                crl, result.getLastModified());
                    } catch (CRLStoreException e) {
                        log.warn("Cannot add the verified downloaded CRL to the specified CRL store", e);
                    }
                }

                verifyCRLResult.setURI(uri);
                verifyCRLResult.setLastModified(result.getLastModified());
                // addedCRL stays null when the CRL was not stored.
                verifyCRLResult.setCRLAddedToCRLStore(addedCRL, crlStoreForDownloadedCRLs);

                results.add(verifyCRLResult);

                // A CRL has been processed for this CRLDP: stop
                break;
            } catch (CRLCheckerException e) {
                exceptions.add(e);
            } catch (IOException e) {
                exceptions.add(new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
                        "CRLChecker.crlProcessError"),
                        RevocationCheckerErrorCodes.CRL_PROCESS_ERROR, e));
            }
        }//-- End of for each URI

        // An empty result with no exceptions, when no URI was attempted, returns an empty list.
        if (results.size() == 0 && exceptions.size() > 0) {
            // I was not able to validate any CRL
            // Let's rethrow all exceptions
            throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
                    "CRLChecker.checkCRLDPFromRemoteCRLsFailed"),
                    RevocationCheckerErrorCodes.CRL_CHECK_CRLDP_FROM_REMOTE_CRLS_FAILED, exceptions);
        }
        return results;
    }

    /**
     * Check that the CRL times are consistent
     *
     * @param targetCert       the target certificate
     * @param verificationTime the verification time
     * @param thisUpdate       thisUpdate time from the CRL
     * @param nextUpdate       nextUpdate time from the CRL
     * @throws CRLCheckerException case of violation
     */
    private void checkCRLTimes(X509Certificate targetCert, Date verificationTime,
                               Date thisUpdate, Date nextUpdate) throws CRLCheckerException {

        // A CRL without nextUpdate is always rejected, because its freshness cannot be bounded.
        if (nextUpdate == null)
            throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
                    "CRLChecker.nextUpdateOmitted"),
                    RevocationCheckerErrorCodes.CRL_NEXT_UPDATE_OMITTED);

        // The tolerance is in milliseconds and extends nextUpdate. For example, nextUpdate at
        // 12:00 with a tolerance of 600000 accepts verification times up to 12:10:00.000, and one
        // millisecond later is rejected.
        if (verificationTime.getTime() > nextUpdate.getTime()
                + crlParams.getTolerancePeriod()) {
            throw new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
                    "CRLChecker.verificationTimeAfterNextUpdate", new Object[]{nextUpdate}),
                    RevocationCheckerErrorCodes.CRL_VERIF_TIME_AFTER_NEXT_UPDATE);
        }
    }
}
