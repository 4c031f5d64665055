package com.tordafen.commons.cert.filter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

/**
 * Checks that certificates match the SHA-1 digest of the signer certificate.
 */
public class SignerCertificateFilter extends AbstractCertificateFilter {

    /**
     * The message digest.
     */
    private MessageDigest messageDigest;
    
    /**
     * The SHA-1 digest of the signer's certificate.
     */
    private byte[] sha1CertDigest;


    /**
     * Creates a signer certficate filter.
     * 
     * @param   sha1CertDigest  the sha-1 digest of the signer's certificate.
     */
    public SignerCertificateFilter(byte[] sha1CertDigest) {
        this.sha1CertDigest = sha1CertDigest;
    }

    /**
     * Returns true if the certificate matches the signers certificate. 
     * 
     * @see CertificateFilter#match(X509Certificate)
     */
    public synchronized boolean match(X509Certificate cert) throws CertificateFilterException {
        
        try {
            if (this.messageDigest == null) {
                this.messageDigest = MessageDigest.getInstance("SHA-1");
            }
            else {
                this.messageDigest.reset();
            }
            byte[] calculatedCertDigest = this.messageDigest.digest(cert.getEncoded());
            return MessageDigest.isEqual(calculatedCertDigest, sha1CertDigest);
        }
        catch (CertificateEncodingException exception) {
            throw new CertificateFilterException("Cannot decode certificate", exception);
        }
        catch (NoSuchAlgorithmException exception) {
            throw new CertificateFilterException("Cannot find SHA-1 algorithm", exception);
        }
        
    }
    
}
