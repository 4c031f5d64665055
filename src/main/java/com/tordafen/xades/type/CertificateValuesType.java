/*
 * Wraps an element that collects certificates, either as EncapsulatedX509Certificate children or
 * as raw nodes wrapped in OtherCertificate elements, with an optional Id. A caller starts from an
 * empty element made by the document constructor and appends children in the order they should
 * appear. Readers use the inherited length counts together with the indexed getters, which search
 * only direct children in the XAdES 1.3.2 namespace.
 */
package com.tordafen.xades.type;

import com.tordafen.xades.certificate.EncapsulatedX509Certificate;
import com.tordafen.xades.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.IdResolver;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class CertificateValuesType extends XAdESElementProxy {

   static Log log;

   /**
    * The element starts with one newline only, and each add method appends its child followed by
    * another newline.
    */
   public CertificateValuesType(final Document doc) {
      super(doc);

      XMLUtils.addReturnToElement(_constructionElement);
   }

   public CertificateValuesType(final Element element,
                                final String URI)
         throws XMLSecurityException {

      super(element, URI);
   }

   public void setId(final String id) {
      // The Id is written only while _state is 0 and it is non-null. It is also registered with
      // IdResolver so that lookups by that id find this element.
      if (_state == 0 && id != null) {
         _constructionElement.setAttributeNS(
               null, "Id", id);

         IdResolver.registerElementById(_constructionElement, id);
      }
   }

   public String getId() {
      return _constructionElement.getAttributeNS(
            null, "Id");
   }

   /**
    * Counts through the inherited length helper. Pair it with getEncapsulatedX509Certificate,
    * whose index i picks the i-th match, so 0 is the first.
    */
   public int getEncapsulatedX509CertificateLength() {
      return length("http://uri.etsi.org/01903/v1.3.2#",
                    "EncapsulatedX509Certificate");
   }

   public int getOtherCertificateLength() {
      return length("http://uri.etsi.org/01903/v1.3.2#",
                    "OtherCertificate");
   }

   public EncapsulatedX509Certificate getEncapsulatedX509Certificate(final int i)
         throws XMLSignatureException {
      try {
         // If fewer than i+1 matches exist, selectNode yields null and the method returns null
         // rather than throwing.
         Element element =
               XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                   "http://uri.etsi.org/01903/v1.3.2#",
                                   "EncapsulatedX509Certificate",
                                   i);

         return (element
               == null) ? null : new EncapsulatedX509Certificate(element,
                                                                 _baseURI);
      } catch (XMLSecurityException ex) {
         throw new XMLSignatureException("empty", ex);
      }
   }

   public Element getOtherCertificate(final int i)
         throws XMLSignatureException {
      // Returns the OtherCertificate wrapper itself, not the node it was built around, and returns
      // null when there is no i-th match.
      return XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                 "http://uri.etsi.org/01903/v1.3.2#",
                                 "OtherCertificate",
                                 i);
   }

   public void addEncapsulatedX509Certificate(final EncapsulatedX509Certificate encapsulatedX509Certificate) {
      // When _state is not 0, the certificate is dropped silently.
      if (_state == 0) {
         _constructionElement.appendChild(encapsulatedX509Certificate.getElement());
         XMLUtils.addReturnToElement(_constructionElement);
      }
   }

   public Node addOtherCertificate(final Node node) {
      Node nd = null;

      // The node is placed inside a fresh OtherCertificate element created in _doc. The return
      // value is what appendChild returns, which is the added node itself; it stays null when
      // _state is not 0. Under DOM rules a node from another document makes appendChild throw.
      if (_state == 0) {
         Element element =
               _doc.createElementNS("http://uri.etsi.org/01903/v1.3.2#",
                                    "OtherCertificate");
         nd = element.appendChild(node);

         _constructionElement.appendChild(element);
         XMLUtils.addReturnToElement(_constructionElement);
      }
      return nd;
   }

   static {
      log = LogFactory.getLog(
            (CertificateValuesType.cachedClass
                  == null ? (CertificateValuesType.cachedClass =
                  loadClass("com.tordafen.xades.type." + "CertificateValuesType"))
                  : CertificateValuesType.cachedClass).getName());
   }

   static Class cachedClass;

   static Class loadClass(String str) {
      try {
         return Class.forName(str);
      } catch (ClassNotFoundException cnfe) {
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
      }
   }
}
