package com.tordafen.cert.validator.crl;

import com.tordafen.cert.validator.RevocationCheckerResult;

import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;

public class CRLCheckerResult extends RevocationCheckerResult
{
    private List<CRLDPCheckerResult> crldpCheckingResults;
    
    public CRLCheckerResult(X509Certificate cert) {
        super(cert);
    }
    
    /**
     * Returns a list with the result of checking each of the CRL Distribution Points of a Certificate.
     * @return a list with CRLDPCheckerResult objects.  
     */
    public List<CRLDPCheckerResult> getCRLDPCheckingResults() {
        // Null until setCRLDPCheckingResults is called. After that it is a read-only view of the
        // stored list, so changes the caller makes to that list still show through.
        if (this.crldpCheckingResults == null) return crldpCheckingResults;
        return Collections.unmodifiableList(this.crldpCheckingResults);
    }

    public void setCRLDPCheckingResults(List<CRLDPCheckerResult> crldpCheckingResults) 
    {
        // Null becomes an empty list, so the getter returns null only if the setter was never
        // called.
        if (crldpCheckingResults == null) this.crldpCheckingResults = Collections.emptyList();
        else this.crldpCheckingResults = crldpCheckingResults;
    }

}
