package com.tordafen.cert.validator;

import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Interface defines function for checking certificates
 * revocation.
 *
 */
public interface RevocationChecker {

    /**
     * Method to check the revocation of the chain certificate.
     *
     * @param certPath the certificates of the chain
     * @param indexCert index of the certificate to check in the chain
     * @param trustAnchor trust anchor of the chain
     * @param revocationDataSourceMask sources the revocation data may come from
     * @return the revocation check result
     * @throws RevocationCheckerException if the check fails
     */
    RevocationCheckerResult check(final List<X509Certificate> certPath, final int indexCert, final TrustAnchor trustAnchor, final RevocationDataSourceMask revocationDataSourceMask)
            throws RevocationCheckerException;

    /**
     * Method to get the current revocation checker settings/parameters.
     *
     * @return RevocationCheckerParameters
     */
    RevocationCheckerParameters getParameters();
}
