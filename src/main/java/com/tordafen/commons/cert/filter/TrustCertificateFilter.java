package com.tordafen.commons.cert.filter;

import com.tordafen.commons.cert.CertUtil;
import com.tordafen.commons.cert.InvalidCertificatePathException;

import java.security.cert.X509Certificate;

/**
 * Checks that the certificate matches one embedded in the trusted store,
 * and the certificate is from a trusted source.
 *
 */
public class TrustCertificateFilter extends AbstractCertificateFilter {

    /** The trust certificates. */
    private X509Certificate[] trustCertificates;

    
    /**
     * Creates a new trust certificates filter.
     * 
     * @param   trustCertificates   the trusted certificates.
     */
    public TrustCertificateFilter(X509Certificate[] trustCertificates) {
        this.trustCertificates = trustCertificates;
    }

    /**
     * Checks that the certificate matches one embedded in the trusted store, and the certificate is from a trusted source
     * 
     * @param       cert                    the certificate.
     * 
     * @return true if the certificate matches.
     * 
     * @see AbstractCertificateFilter#match(java.security.cert.X509Certificate)
     */
    public boolean match(X509Certificate cert) throws CertificateFilterException {
        
        // if there is no trust certificates, then fail.

        if (this.trustCertificates == null) {
            return false;
        }
        
        // if cert issuer matches subject, then search for the entire cert.

        if (cert.getIssuerX500Principal().equals(cert.getSubjectX500Principal())) {
            boolean found = false;
            for (int index = 0; index < this.trustCertificates.length; index++) {
                X509Certificate currentCert = this.trustCertificates[index];
                if (currentCert.equals(cert)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
            return true;
        }
        
        // otherwise, try and build the certificate path and validate it.
        
        X509Certificate[] certificates =  CertUtil.buildCertificatePath(cert, this.trustCertificates);
        
        try {
            CertUtil.verifyCertificatePath(certificates, "BC");
            return true;
        }
        catch (InvalidCertificatePathException exception) {
            return false;
        }
        
    }
    
}
