/*
 * Base record of one certificate's revocation check: the certificate, its current status and the
 * verification time. The status starts as CertStatus(12) until a checker replaces it, and the
 * verification time stays null until it is set.
 */
package com.tordafen.cert.validator;

import java.security.cert.X509Certificate;
import java.util.Date;

public abstract class RevocationCheckerResult 
{
    private X509Certificate cert;
    private CertStatus certStatus;
    private Date verificationTime;
    
    
    public RevocationCheckerResult(X509Certificate cert)
    {
        this.certStatus = new CertStatus(12);
        this.cert = cert;
    }
    
    public X509Certificate getCertificate ()
    {
        return cert;
    }
    
    public CertStatus getCertStatus()
    {
        return certStatus;
    }
    
    public void setCertStatus(CertStatus certStatus)
    {
        this.certStatus = certStatus;
    }
    
    public Date getVerificationTime() {
        return verificationTime;
    }

    public void setVerificationTime(Date verificationTime) {
        this.verificationTime = verificationTime;
    }
}
