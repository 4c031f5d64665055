/*
 * Validates an X.509 certification path in two stages. First the JDK PKIX CertPathValidator checks
 * the path with its own revocation checking switched off. Then each certificate, from the one
 * nearest the trust anchor down to index 0, is passed through an ordered list of
 * RevocationCheckerConfig entries until one yields a usable status. The overloads funnel into the
 * five-argument validate: the four-argument form runs no revocation checks, and the six-argument
 * form builds a fixed checker order from OCSP and CRL parameters. Failures surface as
 * LPCertPathValidatorException, RevokedCertStatusException or UndeterminedCertStatusException, and
 * success as an LPCertPathValidatorResult.
 */
package com.tordafen.cert.validator;

import com.tordafen.cert.validator.crl.CRLChecker;
import com.tordafen.cert.validator.crl.CRLCheckerException;
import com.tordafen.cert.validator.crl.CRLCheckerParameters;
import com.tordafen.cert.validator.crl.CRLCheckerResult;
import com.tordafen.cert.validator.ocsp.OCSPChecker;
import com.tordafen.cert.validator.ocsp.OCSPCheckerException;
import com.tordafen.cert.validator.ocsp.OCSPCheckerParameters;
import com.tordafen.cert.validator.ocsp.OCSPCheckerResult;
import com.tordafen.cert.validator.utils.CertUtils;

import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.i18n.ErrorBundle;

/**
 * Class implements certificate path validation
 * according to RFC 5280 using {@link PKIXParameters} and
 * {@link RevocationChecker}.
 *
 * @see LPCertPathValidatorException
 * @see LPCertPathValidatorResult
 */
public class LPCertPathValidator {

    /**
     * Resource bundle base name used for every ErrorBundle message key raised here.
     */
    private static final String RESOURCE_NAME = "com.tordafen.cert.validator.Internationalization";

    /**
     * Method for certification path validation.
     *
     * @param certPath                    the <code>CertPath</code> to be validated
     * @param trustAnchor                a <code>TrustAnchor</code> used to validate
     *                                   the path
     * @param pkixParams           parameters for pkix certification path validation
     *                                   algorithm
     * @param validatorProvider    name of the provider of the PKIX validator, or null for the default one
     * @return the result of the validation algorithm
     * @throws LPCertPathValidatorException exception thrown when errors occur
     */
    public final LPCertPathValidatorResult validate(
            final CertPath certPath, final TrustAnchor trustAnchor,
            final PKIXParameters pkixParams, final String validatorProvider)
            throws LPCertPathValidatorException {
        // Passes null configs, so the delegate skips revocation checking and the result's
        // revocation list is empty.
        try {
            return validate(certPath, trustAnchor, pkixParams,
                    validatorProvider, null);
        } catch (RevokedCertStatusException revException) {
            // Returns null instead of a result when the delegate reports a revoked or undetermined
            // status.
            return null;
        } catch (UndeterminedCertStatusException undetException) {
            return null;
        }
    }

    /**
     * Method for certification path validation.
     *
     * @param certPath                    the <code>CertPath</code> to be validated
     * @param trustAnchor                a <code>TrustAnchor</code> used to validate
     *                                   the path
     * @param pkixParams           parameters for pkix certification path validation
     *                                   algorithm
     * @param validatorProvider    name of the provider of the PKIX validator, or null for the default one
     * @param revocationCheckerConfigs revocation checkers to try, in order, for each certificate
     * @return the result of the validation algorithm
     * @throws LPCertPathValidatorException exception thrown when errors occur
     */
    public final LPCertPathValidatorResult validate(
            final CertPath certPath, final TrustAnchor trustAnchor,
            final PKIXParameters pkixParams, final String validatorProvider,
            final List<RevocationCheckerConfig> revocationCheckerConfigs)
            throws LPCertPathValidatorException, RevokedCertStatusException, UndeterminedCertStatusException {
        // Disables the provider's built-in revocation checking on the caller's own PKIXParameters
        // object, which is changed in place, because revocation is handled by the configured
        // checkers below.
        pkixParams.setRevocationEnabled(false);
        Date validationTime = pkixParams.getDate();
        // When no validation date is set, the current time is written back into pkixParams so the
        // PKIX check and the returned result use the same instant.
        if (validationTime == null) {
            validationTime = new Date();
            pkixParams.setDate(validationTime);
        }
        PKIXCertPathValidatorResult certPathValidatorResult;
        try {
            CertPathValidator validator;
            // A null provider name selects the default PKIX implementation; an unknown name raises
            // NoSuchProviderException, which the generic catch below wraps.
            if (validatorProvider != null) {
                validator = CertPathValidator.getInstance("PKIX", validatorProvider);
            } else {
                validator = CertPathValidator.getInstance("PKIX");
            }
            // The cast holds because validate for the PKIX algorithm returns a
            // PKIXCertPathValidatorResult.
            certPathValidatorResult = (PKIXCertPathValidatorResult) validator
                    .validate(certPath, pkixParams);
        } catch (CertPathValidatorException e) {
            X509Certificate cert = null;
            CertPath cp = e.getCertPath();
            // An index of -1 means the failure is not tied to one certificate, so the exception
            // carries a null certificate; otherwise the certificate at that index of the
            // exception's own path is attached.
            if ((cp != null) && (e.getIndex() != -1)) {
                cert = (X509Certificate) cp.getCertificates().get(e.getIndex());
            }
            ErrorBundle msg = new ErrorBundle(RESOURCE_NAME,
                    "LPCertPathValidator.certPathValidationFailed");
            throw new LPCertPathValidatorException(msg, e, cert);
        } catch (Exception e) {
            ErrorBundle msg = new ErrorBundle(RESOURCE_NAME,
                    "LPCertPathValidator.certPathValidationError");
            throw new LPCertPathValidatorException(msg, e);
        }
        // PKIX Validator check validity, but not revocation. In next we check revocation.
        @SuppressWarnings("unchecked") final List<X509Certificate> certificatePath = (List<X509Certificate>) certPath
                .getCertificates();
        // Entries are inserted at position 0 while walking from the last certificate to the first,
        // so the finished list lines up with certificatePath: for a path of three, index 2 is
        // added first, then index 1 before it, then index 0, giving results ordered 0, 1, 2.
        final List<RevocationCheckerResult> revocationCheckerResults = new ArrayList<>(certificatePath.size());
        // Without configs no certificate is checked and the list stays empty rather than holding
        // one entry per certificate.
        if (revocationCheckerConfigs != null && revocationCheckerConfigs.size() > 0) {
            // Start from top level
            for (int indexCert = certificatePath.size() - 1; indexCert >= 0; indexCert--) {
                // Walking from the top means an issuing certificate found revoked stops validation
                // before the certificates below it are checked.
                X509Certificate currentCert = certificatePath.get(indexCert);
                // The CA flag decides which configs apply, through their target type.
                boolean isCA = CertUtils.isCA(currentCert);
                List<RevocationCheckerError> revCheckerErrors = new ArrayList<>();
                // result carries over between checkers: a later checker that is skipped or throws
                // leaves the previous checker's result in place.
                RevocationCheckerResult result = null;
                for (final RevocationCheckerConfig revCheckerConfig : revocationCheckerConfigs) {
                    final RevocationChecker revocationChecker = revCheckerConfig.getRevocationChecker();
                    // END_ENTITY configs skip CA certificates and CA configs skip non-CA ones; ALL
                    // configs apply to every certificate.
                    if ((revCheckerConfig.getTargetCertificate() == RevocationCheckerConfig.TargetCertificateType.END_ENTITY &&
                            isCA) ||
                            (revCheckerConfig.getTargetCertificate() == RevocationCheckerConfig.TargetCertificateType.CA &&
                                    !isCA)) {
                        continue;
                    }
                    // Check excluded certificates
                    if (revocationChecker.getParameters().getExcludedCertificates().contains(currentCert)) {
                        continue;
                    }
                    try {
                        // The checker gets the whole path plus the index and the config's data
                        // source mask, so one checker instance can run against local or remote
                        // sources depending on the config.
                        result = revocationChecker.check(certificatePath, indexCert, trustAnchor, revCheckerConfig.getRevocationDataSourceMask());
                        if (result != null) {
                            // status undetermined: record an error and try the next checker
                            if (result.getCertStatus().isUndetermined()) {
                                // Only CRL and OCSP results become errors; an undetermined result
                                // of another type is passed over without recording one.
                                if (result instanceof CRLCheckerResult) {
                                    revCheckerErrors.add(new RevocationCheckerError(revCheckerConfig,
                                            new CRLCheckerException(new ErrorBundle(RESOURCE_NAME,
                                                    "LPCertPathValidator.certStatusUndetermined"), RevocationCheckerErrorCodes.CRL_STATUS_UNDETERMINED)));
                                } else if (result instanceof OCSPCheckerResult) {
                                    revCheckerErrors.add(new RevocationCheckerError(revCheckerConfig,
                                            new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME,
                                                    "LPCertPathValidator.certStatusUndetermined"), RevocationCheckerErrorCodes.OCSP_STATUS_UNDETERMINED)));
                                }
                                // The undetermined result stays in result, so unless a later
                                // checker replaces it with a definitive one, it is what the code
                                // after the loop sees.
                                continue;
                            }
                        }
                    } catch (RevocationCheckerException exception) {
                        // A thrown exception is recorded and the next checker is tried; result
                        // keeps any earlier value.
                        revCheckerErrors.add(new RevocationCheckerError(revCheckerConfig, exception));
                        continue;
                    }
                    // revoked, good or no result: stop trying further checkers
                    break;
                }
                // There are four outcomes: a null result with recorded errors fails the path, a
                // null result without errors stores a null entry, a revoked or undetermined result
                // throws its status exception, and any other status is stored. For example, if
                // OCSP throws and CRL then returns undetermined, UndeterminedCertStatusException
                // is thrown rather than the recorded OCSP error.
                if (result == null) {
                    if (revCheckerErrors.size() != 0) {
                        final ErrorBundle msg = new ErrorBundle(RESOURCE_NAME,
                                "LPCertPathValidator.certPathRevocationCheckFailed");
                        // The exception's cause is the last recorded error's exception; all errors
                        // are available through getRevocationCheckerErrors.
                        throw new LPCertPathValidatorException(msg, currentCert, revCheckerErrors);
                    }
                    // No checker applied to this certificate or none returned a result
                    revocationCheckerResults.add(0, null);
                } else {
                    if (result.getCertStatus().isRevoked()) {
                        // Status is revoked: terminate validation
                        throw new RevokedCertStatusException(result);
                    } else if (result.getCertStatus().isUndetermined()) {
                        throw new UndeterminedCertStatusException(result);
                    } else {
                        revocationCheckerResults.add(0, result);
                    }
                }
            }
        }
        // validationTime is the date actually used, possibly the one filled in above.
        return new LPCertPathValidatorResult(certPath, validationTime,
                certPathValidatorResult, revocationCheckerResults);
    }

    /**
     * Builds the checker order and delegates to the five-argument validate; a null parameter
     * object drops that protocol, and with both null no revocation check runs.
     */
    public final LPCertPathValidatorResult validate(
            final CertPath certPath, final TrustAnchor trustAnchor,
            final PKIXParameters pkixParams, final String validatorProvider,
            final OCSPCheckerParameters ocspParams,
            final CRLCheckerParameters crlParams)
            throws LPCertPathValidatorException, RevokedCertStatusException, UndeterminedCertStatusException {
        final List<RevocationCheckerConfig> revocationCheckers = new ArrayList<>();
        OCSPChecker ocspChecker = null;
        if (ocspParams != null) {
            ocspChecker = new OCSPChecker(ocspParams);
        }
        CRLChecker crlChecker = null;
        if (crlParams != null) {
            crlChecker = new CRLChecker(crlParams);
        }

        // Order in which the checkers are tried
        if (ocspChecker != null) {
            // The order is OCSP from local data, CRL from local data, OCSP from remote sources for
            // end-entity certificates only, then CRL from remote sources for all. Local data is
            // therefore tried before any remote fetch, and a CA certificate never reaches remote
            // OCSP.
            revocationCheckers.add(new RevocationCheckerConfig(ocspChecker,
                    RevocationDataSourceMask.LOCAL_ONLY,
                    RevocationCheckerConfig.TargetCertificateType.ALL));
        }

        if (crlChecker != null) {
            revocationCheckers.add(new RevocationCheckerConfig(crlChecker,
                    RevocationDataSourceMask.LOCAL_ONLY,
                    RevocationCheckerConfig.TargetCertificateType.ALL));
        }

        if (ocspChecker != null) {
            revocationCheckers.add(new RevocationCheckerConfig(ocspChecker,
                    RevocationDataSourceMask.REMOTE_ONLY,
                    RevocationCheckerConfig.TargetCertificateType.END_ENTITY));
        }

        if (crlChecker != null) {
            revocationCheckers.add(new RevocationCheckerConfig(crlChecker,
                    RevocationDataSourceMask.REMOTE_ONLY,
                    RevocationCheckerConfig.TargetCertificateType.ALL));
        }

        return validate(certPath, trustAnchor, pkixParams, validatorProvider,
                revocationCheckers);
    }
}
