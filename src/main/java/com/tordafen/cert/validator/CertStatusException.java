package com.tordafen.cert.validator;

/**
 * Base of the exceptions that end a path validation on a certificate status (revoked or
 * undetermined). It carries the revocation check result of that certificate.
 */
public class CertStatusException extends Exception
{
    private static final long serialVersionUID = -3176548120736431585L;

    private RevocationCheckerResult revocationCheckerResult;

    public CertStatusException(RevocationCheckerResult revocationCheckerResult)
    {
        super("Certificate status: "
                + (revocationCheckerResult == null ? null : Integer.valueOf(revocationCheckerResult.getCertStatus().getCertStatus())));
        this.revocationCheckerResult = revocationCheckerResult;
    }

    public RevocationCheckerResult getRevocationCheckerResult()
    {
        return revocationCheckerResult;
    }
}
