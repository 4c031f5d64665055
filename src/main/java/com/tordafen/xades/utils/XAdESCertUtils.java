package com.tordafen.xades.utils;

import com.tordafen.commons.algorithm.LP7AlgoUtils;
import com.tordafen.xades.type.XadesCert;
import com.tordafen.xades.type.XadesCertDigest;
import com.tordafen.xades.type.XadesIssuerSerial;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

/**
 * XAdES Certificate Utils.
 */
public class XAdESCertUtils {

    /**
     * Get certificate element
     * 
     * @param cert
     *            certificate
     * @param digestAlgorithmURI
     *            Digest Algorithm URI
     * @param provider
     *            digest provider name, or null for the default provider
     * @return Xades Certificate element
     * @throws CertificateEncodingException
     *             on error
     * @throws NoSuchAlgorithmException
     *             on error
     * @throws NoSuchProviderException
     *             on error
     */
    public static XadesCert getCertElement(X509Certificate cert, String digestAlgorithmURI, String provider)
            throws CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException {

        String algo = LP7AlgoUtils.getAlgorithmNameFromURI(digestAlgorithmURI);

        MessageDigest md = null;
        // A null provider uses the default provider lookup; a named provider that isn't installed
        // throws NoSuchProviderException.
        if (provider == null) {
            md = MessageDigest.getInstance(algo);
        } else {
            md = MessageDigest.getInstance(algo, provider);
        }

        // The digest covers the certificate's full DER encoding from getEncoded(), not only its
        // key or fields.
        byte[] digest = md.digest(cert.getEncoded());

        // Stores the original URI, not the resolved algorithm name.
        XadesCertDigest certDigestElement = new XadesCertDigest(digestAlgorithmURI, digest);

        // The issuer name is written in RFC 2253 form and paired with the serial number to
        // identify the certificate.
        XadesIssuerSerial issuerSerialElement = new XadesIssuerSerial(
                cert.getIssuerX500Principal().getName("RFC2253"),
                cert.getSerialNumber());

        return new XadesCert(certDigestElement, issuerSerialElement);
    }
}
