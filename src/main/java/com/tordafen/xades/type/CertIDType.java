/*
 * Wraps a DOM element that holds a certificate digest followed by an issuer-and-serial child, plus
 * an optional URI attribute. The document constructor builds that layout in a fixed order, and the
 * element constructor adopts markup that already exists. Both paths feed the same getters, which
 * search the direct children in the XAdES 1.3.2 namespace and wrap the first match. The class is
 * abstract, so a subclass supplies the concrete element.
 */
package com.tordafen.xades.type;

import com.tordafen.xades.certificate.CertDigest;
import com.tordafen.xades.certificate.IssuerSerial;
import com.tordafen.xades.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class CertIDType extends XAdESElementProxy {

   static Log log;

   /**
    * Children go in as newline, CertDigest, newline, IssuerSerial, newline, which keeps the output
    * line-broken and the digest ahead of the serial. Neither argument may be null, and under DOM
    * rules their elements must belong to doc or appendChild fails.
    */
   public CertIDType(final Document doc,
                     final CertDigest cd,
                     final IssuerSerial is) {
      super(doc);

      XMLUtils.addReturnToElement(_constructionElement);
      _constructionElement.appendChild(cd.getElement());
      XMLUtils.addReturnToElement(_constructionElement);
      _constructionElement.appendChild(is.getElement());
      XMLUtils.addReturnToElement(_constructionElement);
   }

   public CertIDType(final Element element,
                     final String URI)
         throws XMLSecurityException {

      super(element, URI);
   }

   public void setURI(final String URI) {
      // The attribute is written only while _state is 0 and the value is non-null; otherwise the
      // call returns silently and leaves the element unchanged.
      if (_state == 0 && URI != null) {
         _constructionElement.setAttributeNS(
               null, "URI", URI);
      }
   }

   public String getURI() {
      return _constructionElement.getAttributeNS(
            null, "URI");
   }

   /**
    * Method getCertDigest
    *
    * @return the CertDigest child, or null if there is none
    * @throws XMLSignatureException
    */
   public CertDigest getCertDigest()
         throws XMLSignatureException {
      try {
         // The search starts at the first child and walks its siblings, so only direct children
         // count, and index 0 picks the first match.
         Element element =
               XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                   "http://uri.etsi.org/01903/v1.3.2#",
                                   "CertDigest",
                                   0);

         return (element == null) ? null : new CertDigest(element, _baseURI);
      } catch (XMLSecurityException ex) {
         throw new XMLSignatureException("empty", ex);
      }
   }

   /**
    * Method getIssuerSerial
    *
    * @return the IssuerSerial child, or null if there is none
    * @throws XMLSignatureException
    */
   public IssuerSerial getIssuerSerial()
         throws XMLSignatureException {
      try {
         Element element =
               XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                   "http://uri.etsi.org/01903/v1.3.2#",
                                   "IssuerSerial",
                                   0);

         return (element == null) ? null : new IssuerSerial(element, _baseURI);
      } catch (XMLSecurityException ex) {
         throw new XMLSignatureException("empty", ex);
      }
   }

   static {
      log = LogFactory.getLog(
            (CertIDType.cachedClass
                  == null ? (CertIDType.cachedClass =
                  loadClass("com.tordafen.xades.type." + "CertIDType"))
                  : CertIDType.cachedClass).getName());
   }

   /**
    * This field has no initializer: static code runs in textual order, so an "= null" here would
    * wipe the class that the static block above has just cached. The qualified name in that block
    * is what allows it to use the field before it is declared.
    */
   static Class cachedClass;

   static Class loadClass(String str) {
      try {
         return Class.forName(str);
      } catch (ClassNotFoundException cnfe) {
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
      }
   }
}
