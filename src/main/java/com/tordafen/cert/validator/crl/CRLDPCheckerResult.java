/*
 * Records the outcome of checking one CRL distribution point. The CRL, indirect flag, reasons
 * mask, CRL issuer, status and data source are fixed at construction. The path validation result
 * for the issuer, the URI, the last-modified time, and the CRLInfo with the CRLStore it was added
 * to are filled in later through setters. Getters return the stored references.
 */
package com.tordafen.cert.validator.crl;

import com.tordafen.cert.validator.CertStatus;
import com.tordafen.cert.validator.LPCertPathValidatorResult;
import com.tordafen.cert.validator.RevocationDataSource;
import com.tordafen.cert.validator.crl.store.CRLInfo;
import com.tordafen.cert.validator.crl.store.CRLStore;

import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;

public class CRLDPCheckerResult
{
    private X509Certificate crlIssuer;
    private LPCertPathValidatorResult crlIssuerCertPathValidatorResult;
    private CertStatus certStatus;
    private RevocationDataSource revocationDataSource;
    
    private X509CRL crl;
    private boolean isIndirectCRL;
    private ReasonsMask reasons;
    
    private String uri;
    private Date lastModified;
    private CRLInfo crlAddedToCRLStore;
    private CRLStore crlStore;
    
    
    /**
     * No argument is checked, so any of them may be null and getters return it as given.
     */
    public CRLDPCheckerResult(X509CRL crl, 
                              boolean isIndirectCRL, 
                              ReasonsMask reasons,
                              X509Certificate crlIssuer,
                              CertStatus certStatus,
                              RevocationDataSource revocationDataSource)
    {
        this.crl = crl;
        this.isIndirectCRL = isIndirectCRL;
        this.reasons = reasons;
        this.crlIssuer = crlIssuer;
        this.certStatus = certStatus;
        this.revocationDataSource = revocationDataSource;
    }

    public X509Certificate getCRLIssuer() {
        return crlIssuer;
    }
    
    public LPCertPathValidatorResult getCRLIssuerCertPathValidatorResult() {
        return crlIssuerCertPathValidatorResult;
    }

    public void setCRLIssuerCertPathValidatorResult(LPCertPathValidatorResult crlIssuerCertPathValidatorResult) {
        this.crlIssuerCertPathValidatorResult = crlIssuerCertPathValidatorResult;
    }
    
    public CertStatus getCertStatus() {
        return certStatus;
    }

    public RevocationDataSource getRevocationDataSource() {
        return revocationDataSource;
    }

    public X509CRL getCRL() {
        return crl;
    }

    public boolean isIndirectCRL() {
        return isIndirectCRL;
    }

    public ReasonsMask getReasons() {
        return reasons;
    }

    public String getURI() {
        return uri;
    }

    /**
     * The URI stays null unless a caller sets it.
     */
    public void setURI(String uri) {
        this.uri = uri;
    }
    
    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public CRLInfo getCRLAddedToCRLStore() {
        return crlAddedToCRLStore;
    }

    /**
     * Stores the added CRLInfo together with its store so the two always describe the same entry;
     * passing two nulls clears both.
     */
    public void setCRLAddedToCRLStore(CRLInfo crlAddedToCRLStore, CRLStore crlStore) {
        this.crlAddedToCRLStore = crlAddedToCRLStore;
        this.crlStore = crlStore;
    }
    
    public CRLStore getCRLStore() {
        return crlStore;
    }
    
}
