package com.tordafen.xlp7.utils;

import com.tordafen.xades.internal.certificate.Cert;
import com.tordafen.xades.internal.certificate.CertDigest;
import com.tordafen.xades.internal.certificate.IssuerSerial;
import com.tordafen.xlp7.exceptions.LP7InvalidCertificatePathException;
import com.tordafen.xlp7.exceptions.LP7SignatureException;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.apache.xml.security.algorithms.MessageDigestAlgorithm;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.RFC2253Parser;
import org.bouncycastle.jce.X509Principal;
import org.w3c.dom.Document;

public class CertUtils
{
    /**
     * Creates the <code>Cert</code> element for the specified certificate.
     *
     * @param document the document containing the <code>Cert</code> element
     * @param cert certificate
     * @param digestAlgorithmURI digest algorithm
     * @return the <code>Cert</code> element
     * @exception CertificateEncodingException
     * @exception XMLSignatureException
     */
    public static Cert getCertElement( Document document, X509Certificate cert,
            String digestAlgorithmURI )
    throws
        CertificateEncodingException,
        XMLSignatureException
    {
        MessageDigestAlgorithm digestAlgorithm = MessageDigestAlgorithm.getInstance(document, digestAlgorithmURI);

        byte[] digestValue = digestAlgorithm.digest(cert.getEncoded());

        CertDigest certDigest = new CertDigest(document, digestAlgorithmURI, digestValue);

        String issuer = RFC2253Parser.normalize( cert.getIssuerDN().getName() );
        IssuerSerial serial = new IssuerSerial( document, issuer, cert.getSerialNumber() );

        // create XAdES Cert element
        return new Cert(document, certDigest, serial);
    }

    /**
     * Verifies if the <code>Cert</code> element matches one of provided certificates.
     *
     * @param xmlCert <code>Cert</code> element to be verified
     * @param certs collection of <code>X509Certificate</code>s
     * @return the matched <code>X509Certificate</code>
     * @exception LP7SignatureException
     */
    public static X509Certificate verifyCertElement( Cert xmlCert, Collection certs )
    throws
        LP7SignatureException
    {
        try
        {
            X509Certificate cert = null;

        // get the IssuerSerial element from the Cert element
            IssuerSerial issuerSerial = xmlCert.getIssuerSerial();

        // find X509Certificate matching the IssuerSerial
            cert = getCertificateFromIssuerSerial( certs, issuerSerial );
            if ( cert == null )
            {
                throw new LP7SignatureException("A certificate is not present.");
            }

        // build a digest over the certificate
            CertDigest certDigest = xmlCert.getCertDigest();
            MessageDigestAlgorithm digestAlgorithm = certDigest.getMessageDigestAlgorithm();
            byte[] digest = certDigest.getDigestValue();

            byte[] certDigestValue = digestAlgorithm.digest(cert.getEncoded());

        // now compare the two digests
            if (!MessageDigest.isEqual(digest, certDigestValue))
            {
                throw new LP7SignatureException("Invalid certificate.");
            }

            return cert;
        }
        catch ( LP7SignatureException ex )
        {
            throw ex;
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();

            throw new LP7SignatureException( "Cannot verify a Cert element. ", ex );
        }
    }

    /**
     * Finds X509Certificate matching a particular IssuerSerial.
     *
     * @param certs collection of X509Certificates
     * @param issuerSerial IssuerSerial
     * @return X509Certificate
     */
    private static X509Certificate getCertificateFromIssuerSerial(Collection certs, IssuerSerial issuerSerial)
    {

        X509Principal issuerName = new X509Principal( (new X500Principal(issuerSerial.getIssuerName())).toString() );
        BigInteger serialNumber = issuerSerial.getSerialNumber();

        Iterator iter = certs.iterator();
        while (iter.hasNext())
        {

            Object obj = iter.next();
            X509Certificate currentCert = (X509Certificate) obj;

            try
            {
                X509Principal currentIssuerName = new X509Principal(currentCert.getIssuerX500Principal().getEncoded());
                // match?
                if ( issuerName.equals(currentIssuerName) && serialNumber.equals(currentCert.getSerialNumber()) )
                {
                    return currentCert;
                }

            }
            catch (IOException ex)
            {
                // continue ... we don't need to print out errors while matching all
                // the certificates
            }
        }
        return null;
    }

    /**
     * Tries to build a possible certificate path to a root trust anchor.
     *
     * @param certs candidate certificates for the path
     * @param signingCertificate certificate to start the path from
     * @return a possible certificate path
     */
    public static X509Certificate[] buildCertificatePath(Collection certs, X509Certificate signingCertificate)
    {
        if (signingCertificate == null) {
            return new X509Certificate[0];
        }

        List path = new ArrayList();

        path.add(signingCertificate);

        // iteratively examine each certificate until a root of the path is found
        X500Principal issuerDN = signingCertificate.getIssuerX500Principal();
        X500Principal subjectDN = signingCertificate.getSubjectX500Principal();

        // examine each given certificate until the root is found
        if (certs != null) {
            Iterator iter = certs.iterator();
            while (iter.hasNext() && !issuerDN.equals(subjectDN)) {
                Object nextElement = iter.next();
                X509Certificate cert = (X509Certificate)nextElement;

                // find the certificate with matching subject DN and restart from it
                if (cert.getSubjectX500Principal().equals(issuerDN)) {
                    path.add(cert);
                    issuerDN = cert.getIssuerX500Principal();
                    subjectDN = cert.getSubjectX500Principal();
                    iter = certs.iterator();
                }
            }
        }

        return (X509Certificate[])path.toArray(new X509Certificate[path.size()]);
    }

    /**
     * Verifies a certificate path.
     *
     * @param certPath certificate path (must not be null or empty)
     * @throws LP7InvalidCertificatePathException if the certificate path is not valid
     */
    public static void verifyCertificatePath(Certificate[] certPath)
    throws
        LP7InvalidCertificatePathException
    {
        verifyCertificatePath(certPath, null, null);
    }

    /**
     * Verifies a certificate path.
     *
     * @param certPath certificate path (must not be null or empty)
     * @param provider signature provider name, or null for the default one
     * @param validationDate date the certificates must be valid at, or null for now
     * @throws LP7InvalidCertificatePathException if the certificate path is not valid
     */
    public static void verifyCertificatePath(Certificate[] certPath, String provider, Date validationDate)
    throws
        LP7InvalidCertificatePathException
    {
        if ((certPath == null) || (certPath.length == 0)) {
            throw new LP7InvalidCertificatePathException("Certificate path is empty.", certPath);
        }

        X509Certificate parent = null;

        for (int i = certPath.length - 1; i >= 0; i--) {
            X509Certificate cert = (X509Certificate)certPath[i];

            try {
                if (validationDate == null) {
                    cert.checkValidity();
                }
                else {
                    cert.checkValidity(validationDate);
                }
            } catch (Exception ex) {
                throw new LP7InvalidCertificatePathException(
                    "Certificate is not within its validity period.", certPath);
            }

            // is root?
            if (parent == null) {
                // subjectDN == issuerDN?
                if (!cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
                    throw new LP7InvalidCertificatePathException(
                        "No root certificate.", certPath);
                }

                try {
                    if ( provider == null ) {
                        // verify self-signature
                        cert.verify(cert.getPublicKey());
                    }
                    else {
                        // verify self-signature
                        cert.verify(cert.getPublicKey(), provider);
                    }
                } catch (Exception ex) {
                    throw new LP7InvalidCertificatePathException(
                        "Invalid root certificate verification.", certPath);
                }
            }
            // is subject?
            else {

                // an intermediate issuer must be a CA
                if ((i < certPath.length - 2) && (parent.getBasicConstraints() < 0)) {
                    throw new LP7InvalidCertificatePathException(
                        "Issuer certificate is not a CA certificate.", certPath);
                }

                if (!cert.getIssuerX500Principal().equals(parent.getSubjectX500Principal())) {
                    throw new LP7InvalidCertificatePathException(
                        "Invalid certificate path.", certPath);
                }

                try {
                    // verify certificate
                    if ( provider == null ) {
                        cert.verify(parent.getPublicKey());
                    }
                    else {
                        cert.verify(parent.getPublicKey(), provider);
                    }
                } catch (Exception ex) {
                    throw new LP7InvalidCertificatePathException(
                        "Invalid certificate verification.", certPath);
                }
            }

            parent = cert;
        }
    }
}
