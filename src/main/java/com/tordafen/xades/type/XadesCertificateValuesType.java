/*
 * Holds an optional Id, an ordered list of encapsulated X.509 certificate wrappers, and a list of
 * raw DOM nodes for other certificates. These are read from a parsed CertificateValuesType or
 * filled through the add methods. toElementProxy asks the subclass for the concrete element via
 * newElementInstance and sets the Id on it. It then appends every encapsulated certificate,
 * followed by every other-certificate node, each in list order.
 */
package com.tordafen.xades.type;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.certificate.EncapsulatedX509Certificate;
import com.tordafen.xades.internal.type.CertificateValuesType;
import com.tordafen.xades.internal.type.impl.OtherCertificate;

import java.util.ArrayList;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class XadesCertificateValuesType implements XMLElementEncodable {

  private String id;

  /**
   * Holds XadesEncapsulatedX509Certificate entries; the getter casts each entry back to that type
   * on read.
   */
  private ArrayList encapsulatedX509Certificates = new ArrayList();
  /**
   * Holds raw org.w3c.dom.Node entries, each of which becomes the content of one OtherCertificate
   * when encoded.
   */
  private ArrayList otherCertificates;

  public XadesCertificateValuesType() {
    this.otherCertificates = new ArrayList();
  }

  /**
   * Encapsulated certificates are converted one by one through
   * XadesEncapsulatedX509Certificate.getInstance, keeping document order.
   */
  protected XadesCertificateValuesType(CertificateValuesType certificateValues)
      throws XMLSecurityException {
    int certCount = certificateValues.getEncapsulatedX509CertificateLength();
    for (int i = 0; i < certCount; ++i) {
      XadesEncapsulatedX509Certificate certificate =
          XadesEncapsulatedX509Certificate.getInstance(
              certificateValues.getEncapsulatedX509Certificate(i));
      this.encapsulatedX509Certificates.add(certificate);
    }

    this.otherCertificates = new ArrayList();
    certCount = certificateValues.getOtherCertificateLength();
    for (int i = 0; i < certCount; ++i) {
      OtherCertificate xmlOtherCertificate = certificateValues.getOtherCertificate(i);
      // Each OtherCertificate is flattened into its text and element children, and other node
      // kinds are dropped. Whitespace between elements is a text node, so it is kept too. For
      // example, content of newline, element a, newline, element b, newline adds five entries.
      NodeList children = xmlOtherCertificate.getElement().getChildNodes();

      for (int j = 0; j < children.getLength(); ++j) {
        Node child = children.item(j);
        if ((child.getNodeType() == Node.TEXT_NODE)
            || (child.getNodeType() == Node.ELEMENT_NODE)) {
          this.otherCertificates.add(child);
        }
      }
    }
  }

  public String getId() {
    return this.id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void addEncapsulatedX509Certificate(XadesEncapsulatedX509Certificate certificate) {
    this.encapsulatedX509Certificates.add(certificate);
  }

  public int getEncapsulatedX509CertificateCount() {
    return this.encapsulatedX509Certificates.size();
  }

  public XadesEncapsulatedX509Certificate getEncapsulatedX509CertificateAt(int index) {
    return (XadesEncapsulatedX509Certificate) this.encapsulatedX509Certificates.get(index);
  }

  public void addOtherCertificate(Node n) {
    this.otherCertificates.add(n);
  }

  public int getOtherCertificateCount() {
    return this.otherCertificates.size();
  }

  public Node getOtherCertificateAt(int index) {
    return (Node) this.otherCertificates.get(index);
  }

  /**
   * Subclasses return the concrete container element here; toElementProxy fills it afterwards.
   */
  protected abstract CertificateValuesType newElementInstance(
      Document document,
      String namespace,
      String prefix)
      throws XMLSignatureException;

  @Override
  public ElementProxy toElementProxy(
      Document document,
      String namespace,
      String prefix)
      throws XMLSecurityException {
    CertificateValuesType certificateValues =
        newElementInstance(document, namespace, prefix);
    certificateValues.setId(this.id);
    if (getEncapsulatedX509CertificateCount() > 0) {
      for (int i = 0; i < getEncapsulatedX509CertificateCount(); ++i) {
        XadesEncapsulatedX509Certificate cert = getEncapsulatedX509CertificateAt(i);
        certificateValues.addEncapsulatedX509Certificate(
            (EncapsulatedX509Certificate)
                cert.toElementProxy(document, namespace, prefix));
      }
    }

    // Each stored node is wrapped in its own OtherCertificate. The five entries from the parsing
    // example above would therefore be written as five OtherCertificate elements.
    if (getOtherCertificateCount() > 0) {
      for (int i = 0; i < getOtherCertificateCount(); ++i) {
        OtherCertificate otherCert =
            new OtherCertificate(document, namespace, prefix, getOtherCertificateAt(i));

        certificateValues.addOtherCertificate(otherCert);
      }
    }

    return certificateValues;
  }
}
