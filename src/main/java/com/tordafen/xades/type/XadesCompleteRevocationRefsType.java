/*
 * Collects revocation references in three lists plus an optional Id: CRL reference wrappers, OCSP
 * reference wrappers and raw DOM nodes for other references. The parsing constructor reads
 * whichever of the three groups the parsed element returns, and a null group leaves its list
 * empty. toElementProxy reverses this by building one container per non-empty list inside the
 * element supplied by the subclass through newElementInstance.
 */
package com.tordafen.xades.type;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.crl.CRLRef;
import com.tordafen.xades.internal.crl.CRLRefs;
import com.tordafen.xades.internal.crl.OtherRef;
import com.tordafen.xades.internal.crl.OtherRefs;
import com.tordafen.xades.internal.ocsp.OCSPRef;
import com.tordafen.xades.internal.ocsp.OCSPRefs;
import com.tordafen.xades.internal.type.CompleteRevocationRefsType;
import com.tordafen.xades.type.crl.XadesCRLRef;
import com.tordafen.xades.type.ocsp.XadesOCSPRef;

import java.util.ArrayList;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class XadesCompleteRevocationRefsType implements XMLElementEncodable {

  /**
   * Each list is a raw ArrayList. crlRefs holds XadesCRLRef, ocspRefs holds XadesOCSPRef, and
   * otherRefs holds DOM nodes, and the typed getters cast on read.
   */
  private ArrayList crlRefs;
  private ArrayList ocspRefs;
  private ArrayList otherRefs;

  private String id;

  public XadesCompleteRevocationRefsType() {
    this.crlRefs = new ArrayList();
    this.ocspRefs = new ArrayList();
    this.otherRefs = new ArrayList();
  }

  protected XadesCompleteRevocationRefsType(
      CompleteRevocationRefsType completeRevocationRefs)
      throws XMLSecurityException {
    this.crlRefs = new ArrayList();

    // Each group may be null; a null group is skipped rather than dereferenced, so its list simply
    // stays empty.
    CRLRefs xmlCRLRefs = completeRevocationRefs.getCRLRefs();
    if (xmlCRLRefs != null) {
      int crlRefsCount = xmlCRLRefs.getLength();
      for (int i = 0; i < crlRefsCount; ++i) {
        CRLRef xmlCRLRef = xmlCRLRefs.item(i);

        // Parsed references are converted through their wrapper factories in document order, and
        // OCSP references follow the same pattern below.
        XadesCRLRef crlRef = XadesCRLRef.getInstance(xmlCRLRef);
        this.crlRefs.add(crlRef);
      }
    }

    this.ocspRefs = new ArrayList();
    OCSPRefs xmlOCSPRefs = completeRevocationRefs.getOCSPRefs();
    if (xmlOCSPRefs != null) {
      int ocspRefsCount = xmlOCSPRefs.getLength();
      for (int i = 0; i < ocspRefsCount; ++i) {
        OCSPRef xmlOCSPRef = xmlOCSPRefs.item(i);

        XadesOCSPRef ocspRef = XadesOCSPRef.getInstance(xmlOCSPRef);
        this.ocspRefs.add(ocspRef);
      }
    }

    this.otherRefs = new ArrayList();
    OtherRefs xmlOtherRefs = completeRevocationRefs.getOtherRefs();
    if (xmlOtherRefs != null) {
      int otherRefsCount = xmlOtherRefs.getLength();

      for (int i = 0; i < otherRefsCount; ++i) {
        OtherRef xmlOtherRef = xmlOtherRefs.item(i);

        // Each OtherRef is flattened into its text and element children, with whitespace text
        // kept. For example, newline, element a, newline gives three entries.
        NodeList children = xmlOtherRef.getElement().getChildNodes();
        for (int j = 0; j < children.getLength(); ++j) {
          Node child = children.item(j);
          if ((child.getNodeType() == Node.TEXT_NODE)
              || (child.getNodeType() == Node.ELEMENT_NODE)) {
            this.otherRefs.add(child);
          }
        }
      }
    }
  }

  public void addCRLRef(XadesCRLRef crlRef) {
    this.crlRefs.add(crlRef);
  }

  public int getCRLRefsCount() {
    return this.crlRefs.size();
  }

  public XadesCRLRef getCRLRefAt(int index) {
    return (XadesCRLRef) this.crlRefs.get(index);
  }

  public void addOCSPRef(XadesOCSPRef ocspRef) {
    this.ocspRefs.add(ocspRef);
  }

  public int getOCSPRefsCount() {
    return this.ocspRefs.size();
  }

  public XadesOCSPRef getOCSPRefAt(int index) {
    return (XadesOCSPRef) this.ocspRefs.get(index);
  }

  /**
   * The node given here becomes the whole content of one OtherRef when encoded.
   */
  public void addOtherRef(Node otherCRLRef) {
    this.otherRefs.add(otherCRLRef);
  }

  public int getOtherRefsCount() {
    return this.otherRefs.size();
  }

  public Node getOtherRefAt(int index) {
    return (Node) this.otherRefs.get(index);
  }

  public String getId() {
    return this.id;
  }

  public void setId(String id) {
    this.id = id;
  }

  protected abstract CompleteRevocationRefsType newElementInstance(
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
    // A group container is added only when its list is non-empty, so an empty group is left out
    // rather than written as an empty element. Groups are appended in the order CRL, OCSP, other.
    CompleteRevocationRefsType completeRevocationRefs =
        newElementInstance(document, namespace, prefix);
    // The Id is set on the outer element before any group is appended.
    completeRevocationRefs.setId(this.id);

    // An empty list writes no group, which matches how a missing group reads back as an empty
    // list.
    if (getCRLRefsCount() > 0) {
      CRLRefs xmlCRLRefs = new CRLRefs(document, namespace, prefix);
      for (int i = 0; i < getCRLRefsCount(); ++i) {
        XadesCRLRef xadesCRLRef = getCRLRefAt(i);

        xmlCRLRefs.addCRLRef(
            (CRLRef) xadesCRLRef.toElementProxy(document, namespace, prefix));
      }

      completeRevocationRefs.addCRLRefs(xmlCRLRefs);
    }

    if (getOCSPRefsCount() > 0) {
      OCSPRefs xmlOCSPRefs = new OCSPRefs(document, namespace, prefix);

      for (int i = 0; i < getOCSPRefsCount(); ++i) {
        XadesOCSPRef xadesOCSPRef = getOCSPRefAt(i);

        xmlOCSPRefs.addOCSPRef(
            (OCSPRef) xadesOCSPRef.toElementProxy(document, namespace, prefix));
      }

      completeRevocationRefs.addOCSPRefs(xmlOCSPRefs);
    }

    if (getOtherRefsCount() > 0) {
      OtherRefs xmlOtherRefs = new OtherRefs(document, namespace, prefix);

      for (int i = 0; i < getOtherRefsCount(); ++i) {
        // Each stored node gets its own OtherRef. The three entries from the parsing example would
        // therefore come back as three OtherRef elements rather than one.
        OtherRef otherRef =
            new OtherRef(document, namespace, prefix, getOtherRefAt(i));

        xmlOtherRefs.addOtherRef(otherRef);
      }

      completeRevocationRefs.addOtherRefs(xmlOtherRefs);
    }

    return completeRevocationRefs;
  }
}
