/*
 * Reports a status that could not be determined, carrying the RevocationCheckerResult to
 * CertStatusException.
 */
package com.tordafen.cert.validator;

public class UndeterminedCertStatusException extends CertStatusException
{

    private static final long serialVersionUID = 7066524593117841122L;

    public UndeterminedCertStatusException(RevocationCheckerResult revocationCheckerResult)
    {
        super(revocationCheckerResult);
    }
    
}
