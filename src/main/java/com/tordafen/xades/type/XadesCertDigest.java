/*
 * Gives the shared digest algorithm/value holder the certificate-digest form. Its factory accepts
 * a parsed CertDigest, and its newElementInstance hook makes the inherited toElementProxy produce
 * a CertDigest element. Storage of the algorithm URI and digest bytes, and the encoding step
 * itself, stay in the base class.
 */
package com.tordafen.xades.type;

import com.tordafen.xades.internal.certificate.CertDigest;
import com.tordafen.xades.internal.type.DigestAlgAndValueType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.w3c.dom.Document;

public class XadesCertDigest extends XadesDigestAlgAndValueType {

  /**
   * Null and existing instances pass through unchanged. A parsed CertDigest is wrapped, and any
   * other type raises IllegalArgumentException.
   */
  public static XadesCertDigest getInstance(Object obj) throws XMLSecurityException {
    if ((obj == null) || (obj instanceof XadesCertDigest)) {
      return (XadesCertDigest) obj;
    } else if (obj instanceof CertDigest) {
      return new XadesCertDigest((CertDigest) obj);
    }

    throw new IllegalArgumentException("Unknown object in factory.");
  }

  public XadesCertDigest(String messageDigestAlgorithm, byte[] digestValue) {
    super(messageDigestAlgorithm, digestValue);
  }

  private XadesCertDigest(CertDigest certDigest) throws XMLSecurityException {
    super(certDigest);
  }

  /**
   * The base toElementProxy calls this with its stored algorithm URI and digest bytes. This method
   * only fixes the element type as CertDigest.
   */
  @Override
  protected DigestAlgAndValueType newElementInstance(
      Document document,
      String namespace,
      String prefix,
      String messageDigestAlgorithm,
      byte[] digestValue)
      throws XMLSignatureException {
    return new CertDigest(document, namespace, prefix, messageDigestAlgorithm, digestValue);
  }
}
