/*
 * Wraps one certificate reference (a digest, an issuer-serial pair and an optional URI) as a value
 * object. It can be built from its parts, or from a parsed Cert element through getInstance.
 * toElementProxy turns it back into a Cert element by encoding the digest and issuer-serial
 * objects first and passing their elements to the Cert constructor. The URI is attached only when
 * it holds text.
 */
package com.tordafen.xades.type;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.certificate.Cert;
import com.tordafen.xades.internal.certificate.CertDigest;
import com.tordafen.xades.internal.certificate.IssuerSerial;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

public class XadesCert implements XMLElementEncodable {

  private String uri;

  private XadesCertDigest certDigest;

  private XadesIssuerSerial issuerSerial;

  /**
   * Returns null for null and returns an existing XadesCert unchanged. It converts a parsed Cert
   * through the private constructor and throws IllegalArgumentException for any other type.
   */
  public static XadesCert getInstance(Object obj) throws XMLSecurityException {

    if ((obj == null) || (obj instanceof XadesCert)) {
      return (XadesCert) obj;
    } else if (obj instanceof Cert) {
      return new XadesCert((Cert) obj);
    }

    throw new IllegalArgumentException("Unknown object in factory.");
  }

  public XadesCert(XadesCertDigest certDigest, XadesIssuerSerial issuerSerial) {
    this.certDigest = certDigest;
    this.issuerSerial = issuerSerial;
  }

  /**
   * Each part is converted through its own getInstance, so a parsed Cert whose digest is null
   * leaves certDigest null.
   */
  private XadesCert(Cert cert) throws XMLSecurityException {
    this.certDigest = XadesCertDigest.getInstance(cert.getCertDigest());
    this.issuerSerial = XadesIssuerSerial.getInstance(cert.getIssuerSerial());
    this.uri = cert.getURI();
  }

  public XadesCertDigest getCertDigest() {
    return this.certDigest;
  }

  public XadesIssuerSerial getIssuerSerial() {
    return this.issuerSerial;
  }

  public String getURI() {
    return this.uri;
  }

  public void setURI(String uri) {
    this.uri = uri;
  }

  public ElementProxy toElementProxy(
      Document document,
      String namespace,
      String prefix)
      throws XMLSecurityException {
    // Both certDigest and issuerSerial are dereferenced here, so both must be non-null before
    // encoding. Their encoded forms are cast to CertDigest and IssuerSerial, which is what the
    // Cert constructor takes.
    Cert cert = new Cert(
        document, namespace, prefix,
        ((CertDigest) this.certDigest.toElementProxy(document, namespace, prefix)),
        ((IssuerSerial) this.issuerSerial.toElementProxy(document, namespace, prefix)));
    // A parsed element without the attribute gives an empty URI, which is not written back.
    if (this.uri != null && this.uri.length() != 0) {
      cert.setURI(this.uri);
    }
    return cert;
  }
}
