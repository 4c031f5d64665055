/*
 * Holds the outcome of a completed LPCertPathValidator run: the validated path, the date used, the
 * PKIX result and the revocation entries for the checked certificates. The constructor rejects a
 * null path, date or PKIX result with NullPointerException, and replaces a null revocation list
 * with an empty one.
 */
package com.tordafen.cert.validator;

import java.security.cert.CertPath;
import java.security.cert.PKIXCertPathValidatorResult;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Class that contains the result of a validation performed by {@link LPCertPathValidator}.
 *
 * @see LPCertPathValidator
 */
public class LPCertPathValidatorResult {

    private CertPath certPath;

    // Validation time
    private Date validationTime;

    // result from standard pkix cert path validation
    private PKIXCertPathValidatorResult validatorResult;

    // result from each cert revocation check
    private List<RevocationCheckerResult> revocationResultList;

    public LPCertPathValidatorResult(final CertPath certPath, final Date validationTime,
                                     final PKIXCertPathValidatorResult validatorResult,
                                     final List<RevocationCheckerResult> revocationResultList) {
        if (certPath == null) {
            throw new NullPointerException(
                    "certPath must be non-null");
        }
        if (validationTime == null) {
            throw new NullPointerException(
                    "validationTime must be non-null");
        }
        if (validatorResult == null) {
            throw new NullPointerException(
                    "validatorResult must be non-null");
        }
        this.certPath = certPath;
        this.validationTime = validationTime;
        this.validatorResult = validatorResult;
        if (revocationResultList == null) {
            this.revocationResultList = new ArrayList<>();
        } else {
            // Stored without copying; entries may be null where no checker applied to a
            // certificate, and the list is empty when revocation checking did not run.
            this.revocationResultList = revocationResultList;
        }
    }

    public CertPath getCertPath() {
        return certPath;
    }

    public Date getValidationTime() {
        return validationTime;
    }

    public PKIXCertPathValidatorResult getValidatorResult() {
        return validatorResult;
    }

    public List<RevocationCheckerResult> getRevocationResult() {
        // The read-only view still reflects changes made through the list originally passed in.
        return Collections.unmodifiableList(revocationResultList);
    }
}
