package com.tordafen.clp7.utils;

import com.tordafen.commons.algorithm.LP7AlgoUtils;
import com.tordafen.lp7.LP7Exception;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.IssuerSerial;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PrincipalUtil;
import org.bouncycastle.jce.X509Principal;

/**
 * Utility class used to manage the signing certificate information inside a signature.
 *
 */
public class CLP7CertUtils {
    /**
     * Verify that the given signing certificate correspond to the signed issuer and serial and have the given
     * hash value computed with the given digest algorithm. It that not the case, exception is thrown.
     *
     * @param signerCertificate the certificate to check
     * @param digestAlgOID the OID of the digest algorithm used to compute the certificate hash
     * @param certHash the expected hash for the certificate
     * @param issuerSerial the issuer and serial number for the certificate
     * @param provider the security provider to use to compute the certificate hash
     * @throws com.tordafen.lp7.LP7Exception if the certificate does not pass the check
     */
    public static void verifySigningCert(X509Certificate signerCertificate, String digestAlgOID, byte[] certHash, IssuerSerial issuerSerial, Provider provider)
            throws LP7Exception {
        // The issuer and serial check runs only when issuerSerial is given. The hash check always
        // runs.
        try{

            // Verify Issuer name and serial number

            if (issuerSerial != null){
                // We can check the IssuerSerial

                if (!issuerSerial.getSerial().getValue().equals(signerCertificate.getSerialNumber())){
                    throw new SignatureException("Certificate serial number does not match certID for signature.");
                }

                // Only directoryName entries (tag 4) are compared. Other name forms are skipped,
                // and one matching entry is enough.
                GeneralName [] names = issuerSerial.getIssuer().getNames();
                // The names are compared with the certificate's issuer, not its subject.
                X509Principal princ = PrincipalUtil.getIssuerX509Principal(signerCertificate);
                boolean isNameOk = false;
                for (int i = 0; i != names.length; i++){
                    if (names[i].getTagNo() == 4 && new X509Principal(X509Name.getInstance(names[i].getName())).equals(princ)){
                        isNameOk = true;
                        break;
                    }
                }
                if (!isNameOk){
                    throw new SignatureException("Certificate name does not match certID for signature.");
                }

            }

            // Verify certificate hash
            String digestAlgName = LP7AlgoUtils.getAlgorithmNameFromOID(digestAlgOID);
            MessageDigest digester = MessageDigest.getInstance(digestAlgName, provider);
            // The hash covers the whole DER encoding of the certificate.
            byte [] digestCert = digester.digest(signerCertificate.getEncoded());
            // A hash of a different length, such as one made with another algorithm, never
            // matches.
            if (!MessageDigest.isEqual(digestCert, certHash))
            {
                throw new SignatureException("Certificate hash does not match certID hash.");
            }
        }
        catch(NoSuchAlgorithmException ex){
            throw new LP7Exception(ex.getMessage(), ex);
        }
        catch(CertificateEncodingException ex){
            throw new LP7Exception("Invalid encoding signer certificate: " + ex.getMessage(), ex);
        }
        catch(SignatureException ex){
            // SignatureException only carries a mismatch out of the checks. Every failure reaches
            // the caller as LP7Exception with the cause kept.
            throw new LP7Exception("Bad signer certificate: " + ex.getMessage(), ex);
        }
    }
}
