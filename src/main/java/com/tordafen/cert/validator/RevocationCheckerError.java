/*
 * Records one failed revocation attempt: the config that was tried and the exception it threw, or
 * the one built for an undetermined status.
 */
package com.tordafen.cert.validator;

public class RevocationCheckerError {

    private RevocationCheckerConfig config;
    private RevocationCheckerException exception;

    public RevocationCheckerError(final RevocationCheckerConfig config,
                                  final RevocationCheckerException exception) {
        this.config = config;
        this.exception = exception;
    }

    public RevocationCheckerConfig getConfig() {
        return config;
    }

    public RevocationCheckerException getException() {
        return exception;
    }
}
