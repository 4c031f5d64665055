/*
 * Wraps an element that holds up to one each of CRLRefs, OCSPRefs and OtherRefs, with an optional
 * Id. The document constructor starts the element empty apart from a newline. The add methods then
 * append children, and the getters find them again by searching the direct children in the XAdES
 * 1.3.2 namespace. Each add method first removes an existing child of its kind, so the order of
 * the add calls sets the order of the children.
 */
package com.tordafen.xades.type;

import com.tordafen.xades.crl.CRLRefs;
import com.tordafen.xades.crl.OtherRefs;
import com.tordafen.xades.ocsp.OCSPRefs;
import com.tordafen.xades.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.IdResolver;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class CompleteRevocationRefsType extends XAdESElementProxy {

   static Log log;

   public CompleteRevocationRefsType(final Document doc) {
      super(doc);

      // No child exists yet, so each getter returns null until the matching add method has been
      // called.
      XMLUtils.addReturnToElement(_constructionElement);
   }

   public CompleteRevocationRefsType(final Element element,
                                     final String URI)
         throws XMLSecurityException {

      super(element, URI);
   }

   public void setId(final String id) {
      // As with the other setters, nothing happens unless _state is 0 and id is non-null, and the
      // id is registered with IdResolver.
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

   public CRLRefs getCRLRefs() throws XMLSignatureException {
      try {
         // Index 0 returns the first CRLRefs among the direct children, or null if there is none.
         Element element =
               XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                   "http://uri.etsi.org/01903/v1.3.2#",
                                   "CRLRefs",
                                   0);

         return (element == null) ? null : new CRLRefs(element, _baseURI);
      } catch (XMLSecurityException ex) {
         throw new XMLSignatureException("empty", ex);
      }
   }

   public OCSPRefs getOCSPRefs() throws XMLSignatureException {
      try {
         Element element =
               XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                   "http://uri.etsi.org/01903/v1.3.2#",
                                   "OCSPRefs",
                                   0);

         return (element == null) ? null : new OCSPRefs(element, _baseURI);
      } catch (XMLSecurityException ex) {
         throw new XMLSignatureException("empty", ex);
      }
   }

   public OtherRefs getOtherRefs() throws XMLSignatureException {
      try {
         Element element =
               XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                   "http://uri.etsi.org/01903/v1.3.2#",
                                   "OtherRefs",
                                   0);

         return (element == null) ? null : new OtherRefs(element, _baseURI);
      } catch (XMLSecurityException ex) {
         throw new XMLSignatureException("empty", ex);
      }
   }

   // The add methods replace an existing child of the same kind.

   public void addCRLRefs(final CRLRefs crlRefs) {
      // The replacement logic here works the same way in addOCSPRefs and addOtherRefs. Unlike
      // setId, these methods do not check _state.
      Element element = XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                            "http://uri.etsi.org/01903/v1.3.2#",
                                            "CRLRefs",
                                            0);
      if (element != null) {
         // Only the first match is removed, and the newline text node that followed it stays in
         // place. For example, after adding CRLRefs then OCSPRefs, adding a new CRLRefs leaves the
         // children in the order OCSPRefs, CRLRefs.
         _constructionElement.removeChild(element);
      }
      // The replacement always goes to the end, never to the position of the child it replaced. A
      // null argument fails here, after any old child has already been removed.
      _constructionElement.appendChild(crlRefs.getElement());
      XMLUtils.addReturnToElement(_constructionElement);
   }

   public void addOCSPRefs(final OCSPRefs ocspRefs) {
      Element element = XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                            "http://uri.etsi.org/01903/v1.3.2#",
                                            "OCSPRefs",
                                            0);
      if (element != null) {
         _constructionElement.removeChild(element);
      }
      _constructionElement.appendChild(ocspRefs.getElement());
      XMLUtils.addReturnToElement(_constructionElement);
   }

   public void addOtherRefs(final OtherRefs otherRefs) {
      Element element = XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                            "http://uri.etsi.org/01903/v1.3.2#",
                                            "OtherRefs",
                                            0);
      if (element != null) {
         _constructionElement.removeChild(element);
      }
      _constructionElement.appendChild(otherRefs.getElement());
      XMLUtils.addReturnToElement(_constructionElement);
   }

   static {
      log = LogFactory.getLog(
            (CompleteRevocationRefsType.cachedClass
                  == null ? (CompleteRevocationRefsType.cachedClass =
                  loadClass("com.tordafen.xades.type." + "CompleteRevocationRefsType"))
                  : CompleteRevocationRefsType.cachedClass).getName());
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
