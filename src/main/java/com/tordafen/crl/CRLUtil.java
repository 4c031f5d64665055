package com.tordafen.crl;

import com.tordafen.cert.validator.utils.CertUtils;
import com.tordafen.crl.exceptions.CRLIssuerCertPathException;
import com.tordafen.crl.exceptions.CRLSignatureException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Static helpers to find distribution points, load CRLs, and check a CRL's issuer, the issuer's
 * certificate path and the CRL signature with the Bouncy Castle provider.
 */
public class CRLUtil {

  private static Provider jceProvider = new BouncyCastleProvider();

  static {
    // Registered when the class loads, because the verify calls below look the provider up by
    // jceProvider.getName().
    Security.addProvider(jceProvider);
  }

  /** Returns the JCE Provider used in the library */
  public static Provider getJCEProvider() {

    return jceProvider;
  }

  /**
   * Returns all Distribution Points of a certificate. It looks for the
   * {@code CRLDistributionPoints} extension.
   * 
   * @param certificate
   *            the certificate to look for Distribution Points
   * @throws IOException
   *             if it can't read or process the certificate.
   */
  public static DistributionPoint[] getDistributionPoints(
      X509Certificate certificate) throws IOException {

    try {
      // Determines whether exists Distribution Points in the certificate
      // extensions
      Set dpSet = certificate.getNonCriticalExtensionOIDs();
      // Each getter returns null when the certificate has no extensions of that kind. The two sets
      // are combined so the extension is found whether or not it is marked critical.
      if (dpSet == null)
        dpSet = certificate.getCriticalExtensionOIDs();
      else
        dpSet.addAll(certificate.getCriticalExtensionOIDs());

      // Reached only when the certificate has no extensions at all.
      if (dpSet == null)
        return null;

      Iterator iterator = dpSet.iterator();

      while (iterator.hasNext()) {
        String extOID = (String) iterator.next();

        if (X509Extensions.CRLDistributionPoints.getId().equals(extOID)) {

          // Extract the value from the ASN1 to get the DistributionPoints
          ASN1InputStream is = new ASN1InputStream(certificate
              .getExtensionValue(extOID));
          // getExtensionValue returns the DER OCTET STRING wrapper; its contents hold the
          // CRLDistPoint SEQUENCE.
          ASN1OctetString octs = (ASN1OctetString) is.readObject();

          is = new ASN1InputStream(octs.getOctets());

          CRLDistPoint distPoints = CRLDistPoint.getInstance((ASN1Sequence) is
              .readObject());

          return distPoints.getDistributionPoints();
        }
      }
    } catch (IOException ioe) {
      throw ioe;
    } catch (Exception e2) {
      // Other decoding failures, such as a failed cast on unexpected DER, are surfaced as
      // IOException carrying the original text.
      throw new IOException(e2.toString());
    }

    // The certificate has extensions, but none of them is CRLDistributionPoints.
    return null;
  }

  /**
   * Loads the CRL from InputStream using the specified provider.
   * 
   * @param crlInputStream
   *            InputStream for the X509 CRL
   * @param provider
   *            the JCE provider to be used
   * @throws CertificateException
   *             if no X.509 certificate factory is available.
   * @throws CRLException
   *             if the CRL can't be decoded.
   */
  public static X509CRL loadCRL(InputStream crlInputStream, Provider provider)
      throws CertificateException, CRLException {

    CertificateFactory certificateFactory = null;

    // With no provider given, the highest-priority registered provider supplying an X.509 factory
    // is used.
    if (provider == null)
      certificateFactory = CertificateFactory.getInstance("X.509");
    else
      certificateFactory = CertificateFactory.getInstance("X.509", provider);

    // Bouncy Castle's factory gives null, not an exception, for input that holds no CRL.
    X509CRL crl = (X509CRL) certificateFactory.generateCRL(crlInputStream);
    if (crl == null)
      throw new CRLException("The input holds no CRL.");
    return crl;
  }

  /**
   * Loads the CRL from InputStream using the default provider, specified in
   * jceProvider property.
   * 
   * @param crlInputStream
   *            InputStream for the X509 CRL
   * @throws CertificateException
   *             if no X.509 certificate factory is available.
   * @throws CRLException
   *             if the CRL can't be decoded.
   */
  public static X509CRL loadCRL(InputStream crlInputStream)
      throws CertificateException, CRLException {

    return loadCRL(crlInputStream, jceProvider);
  }

  /**
   * <P>
   * Gets the certificate that signed a CRL. The method looks for in all
   * available certificates one that the CRL's Authority Key identifier equals
   * the subject key identifier of one of the certificate, or finds the
   * certification whose subject DistinguishedName equals to the issuer
   * DistinguishedName of the CRL. This certificate can keyUsage extension which
   * enables cRLSign.
   * </P>
   * 
   * @param crl
   *            the CRL
   * @param certs
   *            list of available certificates
   * @return the issuer certificate of the CRL. {@code null} if there is no
   *         Certificate for the CRL.
   */
  public static X509Certificate getCRLIssuerCertificate(X509CRL crl,
      Certificate[] certs) {

    X509Certificate crlIssuer = null;

    // First searches in the certificates the CRL signer certificate
    for (int i = 0; i < certs.length; i++) {

      X509Certificate certificate = (X509Certificate) certs[i];

      // Only checks certificates that can sign CRL (keyUsage bit 6: cRLSign)
      boolean[] keyUsage = certificate.getKeyUsage();
      // Index 6 of keyUsage is cRLSign. Certificates without a keyUsage extension are not
      // excluded.
      if (keyUsage != null && !keyUsage[6])
        continue;

      // The first match in certs wins, so array order decides between equally matching candidates.
      if (isCRLIssuer(crl, certificate)) {

        crlIssuer = certificate;
        break;
      }
    }

    return crlIssuer;
  }

  /**
   * <P>
   * Validates the certificate path of the certificate that emits the CRL.
   * </P>
   * 
   * @param crlIssuerCertificate
   *            Issuer certificate of the CRL.
   * @param certs
   *            list of available certificates. For each certificate, the
   *            method looks for in all available certificates for the
   *            certificate that signed it, equals either the
   *            {@code AuthorityKeyIdentifier} extension to
   *            {@code SubjectKeyIdentifier} extension, or the issuer
   *            distinguished name equals the subject distinguished name. The
   *            search finishes when it is found a certificate in which the
   *            {@code SubjectDN} and {@code IssuerDN} are the same (self
   *            signed certificate).
   * @throws CRLIssuerCertPathException
   *             if there is no correct certificate path for the issuer
   *             certificate of the CRL.
   */
  public static void verifyCRLIssuerCertPath(X509Certificate crlIssuerCertificate,
      Certificate[] certs) throws CRLException {

    // Repeats the cRLSign check so the rule holds when this method is called on its own.
    boolean[] keyUsage = crlIssuerCertificate.getKeyUsage();
    if (keyUsage != null && !keyUsage[6])
      throw new CRLIssuerCertPathException(
          "CRL issuer certificate does not contain keyUsage with cRLSign.");

    // Climbs the chain until a self-issued certificate is reached, verifying each certificate's
    // signature with its issuer's key on the way.
    X509Certificate certificate = crlIssuerCertificate;

    // Checks the CRL certificate path
    int depth = 0;
    while (true) {

      // A chain longer than the available certificates can only be a loop
      if (depth++ > certs.length)
        throw new CRLIssuerCertPathException(
            "CRL issuer certificate path contains a loop.");

      // Checks whether the certificate is self signed or not
      if (isCertificateIssuer(certificate, certificate)) {

        try {

          certificate.verify(certificate.getPublicKey(), jceProvider.getName());
        } catch (Exception e) {

          throw new CRLIssuerCertPathException(
              "Invalid root certificate signature.");
        }
        break;
      }

      // Searches for the certificate that signed this intermediate certificate
      X509Certificate certIssuer = null;
      // The issuer is the first certificate in certs that passes isCertificateIssuer and is a
      // CA certificate allowed to sign certificates.
      for (int i = 0; i < certs.length; i++) {

        X509Certificate cert = (X509Certificate) certs[i];

        if (isCertificateIssuer(certificate, cert) && isUsableCAIssuer(cert)) {

          certIssuer = cert;
          break;
        }
      }

      // If there is no issuer certificate for a certificate, it is an
      // exception
      if (certIssuer == null) {

        throw new CRLIssuerCertPathException(
            "CRL issuer certificate paths is incomplete.");
      }

      try {

        certificate.verify(certIssuer.getPublicKey(), jceProvider.getName());
        certificate = certIssuer;
      } catch (Exception e) {

        throw new CRLIssuerCertPathException(
            "Invalid intermediate certificate signature.");
      }
    }
  }

  /**
   * Validate the signature of the CRL. In case of an error in the signature
   * validation, throws a CRLSignatureException.
   * 
   * @param crl
   *            the signed crl.
   * @param crlIssuerPublicKey
   *            Public key of the issuer certificate of the CRL.
   * @throws CRLSignatureException
   *             if the signature of the CRL is incorrect.
   * @throws NoSuchProviderException
   *             if it can not check the signature due to a Provider
   *             doesn't exist.
   * @throws NoSuchAlgorithmException
   *             if the signature algorithm is not supported.
   * @throws InvalidKeyException
   *             if the crlIssuerPublicKey is unknown.
   * @throws CRLException
   *             for a generic error while processing the CRL.
   */
  public static void verifyCRLSignature(X509CRL crl, PublicKey crlIssuerPublicKey)
      throws NoSuchProviderException, NoSuchAlgorithmException,
      InvalidKeyException, CRLException {

    // Checks the CRL signature.
    try {

      // Only SignatureException becomes CRLSignatureException; key, algorithm and provider errors
      // reach the caller unchanged.
      crl.verify(crlIssuerPublicKey, jceProvider.getName());
    } catch (SignatureException e) {

      throw new CRLSignatureException("Invalid CRL signature.");
    }
  }

  /**
   * Checks whether a Certificate is the issuer of a CRL
   * 
   * @param crl
   *            the CRL
   * @param iss
   *            the Certificate
   * @return "true" if the certificate issued the CRL, "false" otherwise.
   */
  private static boolean isCRLIssuer(X509CRL crl, X509Certificate iss) {

    return isIssuer(crl.getIssuerX500Principal(), crl
        .getExtensionValue(X509Extensions.AuthorityKeyIdentifier.getId()), iss);
  }

  /**
   * Checks whether a Certificate is the issuer of a certificate
   * 
   * @param child
   *            the certificate
   * @param iss
   *            the Certificate
   * @return "true" if the certificate issued the other certificate, "false"
   *         otherwise.
   */
  private static boolean isCertificateIssuer(X509Certificate child,
      X509Certificate iss) {

    return isIssuer(child.getIssuerX500Principal(), child
        .getExtensionValue(X509Extensions.AuthorityKeyIdentifier.getId()), iss);
  }

  /**
   * Checks whether a Certificate is the issuer of a child object, using the
   * child's issuer X.500 Distinguished Name and authority key identifier.
   * 
   * @param childIssuerPrincipal
   *            the issuer name of the child
   * @param childAuthorityKeyIdentifier
   *            the encoded authority key identifier extension of the child
   * @param iss
   *            the Certificate
   * @return "true" if the certificate is the issuer of the other (child)
   *         certificate, "false" otherwise.
   */
  private static boolean isIssuer(X500Principal childIssuerPrincipal,
      byte[] childAuthorityKeyIdentifier, X509Certificate iss) {

    AuthorityKeyIdentifier aki = getAuthorityKeyIdentifier(childAuthorityKeyIdentifier);

    // we check first the authority key identifier
    if (aki != null) {

      byte[] keyIdentifier = aki.getKeyIdentifier();
      BigInteger issuerSerialNumber = aki.getAuthorityCertSerialNumber();

      // If the AKI carries a key identifier, the candidate must have an equal subject key
      // identifier. The authority serial number is compared only when there is no key identifier.
      // A child without an AKI is matched by name alone.
      if (keyIdentifier != null) {

        // Tries to compare authority key identifier with subject key
        // identifier
        SubjectKeyIdentifier ski = getSubjectKeyIdentifier(iss
            .getExtensionValue(X509Extensions.SubjectKeyIdentifier.getId()));

        if (ski == null || !Arrays.equals(keyIdentifier, ski.getKeyIdentifier()))
          return false;
      } else if (issuerSerialNumber != null
          && !issuerSerialNumber.equals(iss.getSerialNumber())) {

        return false;
      }
    }

    // Tries to compare the subject of the certificate from the last iteration
    // which supposedly issued this certificate with the Subject X500
    // Principal of the issuer certificate
    if (!childIssuerPrincipal.equals(iss.getSubjectX500Principal()))
      return false;

    return true;
  }

  /**
   * Checks whether a certificate is a CA and may sign certificates. A v1 or
   * v2 certificate has no extensions, so only a v3 one can show that it is no CA.
   */
  private static boolean isUsableCAIssuer(X509Certificate cert) {

    boolean[] keyUsage = cert.getKeyUsage();
    return (cert.getVersion() <= 2 || CertUtils.isCA(cert))
        && (keyUsage == null || keyUsage[5]);
  }

  /**
   * Returns the Authority Key Identifier of a certificate.
   * 
   * @param aki
   *            Bytes that contain the authority key identifier
   * @return <code>AuthorityKeyIdentifier</code>
   */
  private static AuthorityKeyIdentifier getAuthorityKeyIdentifier(byte[] aki) {

    if (aki == null)
      return null;

    try {

      // Same two-pass decode as for distribution points: outer OCTET STRING, then the extension
      // structure.
      ASN1InputStream is = new ASN1InputStream(aki);

      ASN1OctetString octs = (ASN1OctetString) is.readObject();
      is = new ASN1InputStream(octs.getOctets());

      return AuthorityKeyIdentifier.getInstance(is.readObject());
    } catch (IOException e) {

      // On read errors, return null
      return null;
    }
  }

  /**
   * Returns the Subject Key Identifier of a certificate.
   * 
   * @param ski
   *            Bytes that contain the subject key identifier
   * @return <code>SubjectKeyIdentifier</code>
   */
  private static SubjectKeyIdentifier getSubjectKeyIdentifier(byte[] ski) {

    if (ski == null)
      return null;

    try {

      ASN1InputStream is = new ASN1InputStream(ski);

      ASN1OctetString octs = (ASN1OctetString) is.readObject();
      is = new ASN1InputStream(octs.getOctets());

      return SubjectKeyIdentifier.getInstance(is.readObject());
    } catch (IOException e) {

      // On read errors, return null
      return null;
    }
  }

  /**
   * Routine to test the library. It loads a CRL given its filename
   */
  public static void main(String args[]) {

    try {

      // Loads the CRL
      InputStream crlInputStream = new FileInputStream(args[0]);
      CRLUtil.loadCRL(crlInputStream);
      crlInputStream.close();

    } catch (Exception e) {

      e.printStackTrace();
    }
  }
}
