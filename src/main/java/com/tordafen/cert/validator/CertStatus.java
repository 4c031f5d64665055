package com.tordafen.cert.validator;

import java.util.Date;

/**
 * Revocation status of a certificate: a CRL reason code (0 to 10) when it is revoked,
 * UNREVOKED (11) or UNDETERMINED (12), with the revocation date when it is revoked.
 */
public class CertStatus
{
    private static final int UNREVOKED = 11;

    private static final int UNDETERMINED = 12;

    private int certStatus = UNREVOKED;

    private Date revocationDate;

    public CertStatus()
    {
    }

    public CertStatus(int certStatus)
    {
        this.certStatus = certStatus;
    }

    public int getCertStatus()
    {
        return certStatus;
    }

    public void setCertStatus(int certStatus)
    {
        this.certStatus = certStatus;
    }

    public Date getRevocationDate()
    {
        return revocationDate;
    }

    public void setRevocationDate(Date revocationDate)
    {
        this.revocationDate = revocationDate;
    }

    public boolean isRevoked()
    {
        return certStatus >= 0 && certStatus <= 10;
    }

    public boolean isUnrevoked()
    {
        return certStatus == UNREVOKED;
    }

    public boolean isUndetermined()
    {
        return certStatus == UNDETERMINED;
    }
}
