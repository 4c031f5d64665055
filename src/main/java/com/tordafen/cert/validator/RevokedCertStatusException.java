/*
 * Reports a revoked certificate, passing the RevocationCheckerResult that describes it to
 * CertStatusException.
 */
package com.tordafen.cert.validator;

public class RevokedCertStatusException extends CertStatusException
{
    private static final long serialVersionUID = 2748708580534998598L;

    public RevokedCertStatusException(RevocationCheckerResult revocationCheckerResult)
    {
        super(revocationCheckerResult);
    }
    
    
}
