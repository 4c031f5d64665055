/*
 * Wraps an element whose single CertRefs child lists certificate references, with an optional Id.
 * The document constructor inserts the CertRefs between newlines, while the element constructor
 * adopts markup that already exists. getCertRefs re-reads that child from the direct children in
 * the XAdES 1.3.2 namespace, and setId registers the element so it can be looked up by Id.
 */
package com.tordafen.xades.type;

import com.tordafen.xades.certificate.CertRefs;
import com.tordafen.xades.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.IdResolver;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class CompleteCertificateRefsType extends XAdESElementProxy {

   static Log log;

   public CompleteCertificateRefsType(final Document doc, final CertRefs certRefs) {
      super(doc);

      XMLUtils.addReturnToElement(_constructionElement);
      // certRefs must be non-null. Its element is moved under this one, so it must come from doc
      // under DOM rules.
      _constructionElement.appendChild(certRefs.getElement());
      XMLUtils.addReturnToElement(_constructionElement);
   }

   public CompleteCertificateRefsType(final Element element,
                                      final String URI)
         throws XMLSecurityException {

      super(element, URI);
   }

   public void setId(final String id) {
      // Nothing is written unless _state is 0 and id is non-null. Registration with IdResolver
      // lets a lookup by that id return this element.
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

   public CertRefs getCertRefs()
         throws XMLSignatureException {
      try {
         Element element =
               XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                   "http://uri.etsi.org/01903/v1.3.2#",
                                   "CertRefs",
                                   0);

         // A missing CertRefs child gives null, while a failure to wrap a found child becomes
         // XMLSignatureException with the original as cause.
         return (element == null) ? null : new CertRefs(element, _baseURI);
      } catch (XMLSecurityException ex) {
         throw new XMLSignatureException("empty", ex);
      }
   }

   static {
      log = LogFactory.getLog(
            (CompleteCertificateRefsType.cachedClass
                  == null ? (CompleteCertificateRefsType.cachedClass =
                  loadClass("com.tordafen.xades.type." + "CompleteCertificateRefsType"))
                  : CompleteCertificateRefsType.cachedClass).getName());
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
