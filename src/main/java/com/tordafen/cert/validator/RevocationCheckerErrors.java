/*
 * A RevocationCheckerResult for a certificate that carries a list of checker errors. A null list
 * becomes an empty mutable list, and the getter returns the stored list itself.
 */
package com.tordafen.cert.validator;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class RevocationCheckerErrors extends RevocationCheckerResult {

    private List<RevocationCheckerError> revCheckerErrorList;

    public RevocationCheckerErrors(final X509Certificate certificate,
                                   final List<RevocationCheckerError> revCheckerErrorList) {
        super(certificate);
        if (revCheckerErrorList == null) {
            this.revCheckerErrorList = new ArrayList<>();
        } else {
            this.revCheckerErrorList = revCheckerErrorList;
        }
    }

    public List<RevocationCheckerError> getRevocationCheckerErrorList() {
        return revCheckerErrorList;
    }

}
