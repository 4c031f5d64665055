/*
 * Holds an optional Id and an ordered list of XadesCert references, filled from a parsed
 * CompleteCertificateRefsType or through addCert. toElementProxy first encodes every reference
 * into a CertRefs container. It then passes that container to the subclass through
 * newElementInstance and sets the Id on the element returned.
 */
package com.tordafen.xades.type;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.certificate.Cert;
import com.tordafen.xades.internal.certificate.CertRefs;
import com.tordafen.xades.internal.type.CompleteCertificateRefsType;

import java.util.ArrayList;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

public abstract class XadesCompleteCertificateRefsType implements XMLElementEncodable {

  private String id;

  /**
   * Holds only XadesCert entries; getCertAt casts each one back on read.
   */
  private ArrayList certs = new ArrayList();

  public XadesCompleteCertificateRefsType() {}

  protected XadesCompleteCertificateRefsType(
      CompleteCertificateRefsType completeCertificateRefs)
      throws XMLSecurityException {
    // The CertRefs child is dereferenced without a null check, so the parsed element must supply
    // one. Each Cert is converted through XadesCert.getInstance in document order.
    CertRefs xmlCertRefs = completeCertificateRefs.getCertRefs();
    int certCount = xmlCertRefs.getLength();
    for (int i = 0; i < certCount; ++i) {
      Cert cert = xmlCertRefs.item(i);
      this.certs.add(XadesCert.getInstance(cert));
    }
  }

  public String getId() {
    return this.id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void addCert(XadesCert xmlCert) {
    this.certs.add(xmlCert);
  }

  public int getCertCount() {
    return this.certs.size();
  }

  public XadesCert getCertAt(int index) {
    return (XadesCert) this.certs.get(index);
  }

  protected abstract CompleteCertificateRefsType newElementInstance(
      Document document,
      String namespace,
      String prefix,
      CertRefs certRefs)
      throws XMLSignatureException;

  @Override
  public ElementProxy toElementProxy(
      Document document,
      String namespace,
      String prefix)
      throws XMLSecurityException {
    // The container is built before the outer element because newElementInstance takes it as an
    // argument. With no references, an empty CertRefs is still passed on.
    CertRefs certRefs = new CertRefs(document, namespace, prefix);
    for (int i = 0; i < getCertCount(); ++i) {
      XadesCert xadesCert = getCertAt(i);
      certRefs.addCert(
          (Cert) xadesCert.toElementProxy(document, namespace, prefix));
    }

    CompleteCertificateRefsType completeCertificateRefs =
        newElementInstance(document, namespace, prefix, certRefs);
    completeCertificateRefs.setId(this.id);

    return completeCertificateRefs;
  }
}
