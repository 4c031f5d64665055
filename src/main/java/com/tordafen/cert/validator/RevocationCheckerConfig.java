/*
 * Pairs a RevocationChecker with the data source mask handed to its check call and the kind of
 * certificate it applies to. LPCertPathValidator tries configs in list order and skips any whose
 * target type does not match the certificate.
 */
package com.tordafen.cert.validator;

/**
 * Class to config revocation check process.
 */
public class RevocationCheckerConfig {

    /**
     * Enum type used to identify target certificate type for the
     * revocation checker.
     */
    public enum TargetCertificateType {
        /**
         * Applies to every certificate regardless of its CA flag.
         */
        ALL,
        /**
         * Applies only to certificates that CertUtils.isCA reports as not CA.
         */
        END_ENTITY,
        /**
         * Applies only to CA certificates.
         */
        CA
    }

    private RevocationChecker revocationChecker;

    private RevocationDataSourceMask revocationDataSourceMask;

    private TargetCertificateType targetCertificateType;

    public RevocationCheckerConfig(final RevocationChecker revocationChecker,
                                   final RevocationDataSourceMask revocationDataSourceMask,
                                   final TargetCertificateType targetCertificateType) {
        this.revocationChecker = revocationChecker;
        this.revocationDataSourceMask = revocationDataSourceMask;
        this.targetCertificateType = targetCertificateType;
    }

    public RevocationChecker getRevocationChecker() {
        return revocationChecker;
    }

    public RevocationDataSourceMask getRevocationDataSourceMask() {
        return revocationDataSourceMask;
    }

    public TargetCertificateType getTargetCertificate() {
        return targetCertificateType;
    }
}
