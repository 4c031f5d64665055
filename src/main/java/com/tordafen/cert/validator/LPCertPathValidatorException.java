/*
 * Localized exception for a failed path validation, carrying the certificate it concerns, which
 * may be null, and the revocation checker errors gathered for it. The error list is never null,
 * since each constructor stores an empty list when none is given.
 */
package com.tordafen.cert.validator;

import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;

import org.bouncycastle.i18n.ErrorBundle;
import org.bouncycastle.i18n.LocalizedException;

public class LPCertPathValidatorException extends LocalizedException {
    private static final long serialVersionUID = 6989874539654965063L;

    // Certificate to which the exception refers
    private X509Certificate certificate;

    private List<RevocationCheckerError> revocationCheckerErrors;

    public LPCertPathValidatorException(final ErrorBundle errorMessage, final Throwable cause) {
        // No certificate is attached when the failure cannot be tied to one.
        this(errorMessage, cause, null);
    }

    public LPCertPathValidatorException(final ErrorBundle errorMessage,
                                        final Throwable cause,
                                        final X509Certificate certificate) {
        super(errorMessage, cause);
        this.certificate = certificate;
        this.revocationCheckerErrors = Collections.emptyList();
    }

    public LPCertPathValidatorException(final ErrorBundle errorMessage,
                                        final X509Certificate certificate,
                                        final List<RevocationCheckerError> revocationCheckerErrors) {
        // The cause is taken from the last error, so with errors from OCSP then CRL, getCause
        // returns the CRL checker's exception; a null or empty list leaves no cause.
        super(errorMessage,
                (revocationCheckerErrors == null || revocationCheckerErrors.isEmpty()
                        ? null
                        : revocationCheckerErrors.get(revocationCheckerErrors.size() - 1).getException()));
        this.certificate = certificate;
        if (revocationCheckerErrors == null) {
            this.revocationCheckerErrors = Collections.emptyList();
        } else {
            // The list is stored as given, so later changes by the caller show through
            // getRevocationCheckerErrors.
            this.revocationCheckerErrors = revocationCheckerErrors;
        }
    }


    public List<RevocationCheckerError> getRevocationCheckerErrors() {
        return revocationCheckerErrors;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }
}
