/*
 * Wraps an element that pairs an XML-DSig DigestMethod with a base64 DigestValue. The document
 * constructor builds the method element first and the value second. The getters read those
 * children back from the XML Signature namespace and rebuild a MessageDigestAlgorithm or decode
 * the stored bytes.
 */
package com.tordafen.xades.type;

import com.tordafen.xades.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.algorithms.MessageDigestAlgorithm;
import org.apache.xml.security.exceptions.Base64DecodingException;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.Base64;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class DigestAlgAndValueType extends XAdESElementProxy {

   static Log log;

   public DigestAlgAndValueType(final Document doc,
                                final String messageDigestAlgorithm,
                                final byte[] digestValue)
         throws XMLSignatureException {
      super(doc);

      // digestAlg
      XMLUtils.addReturnToElement(_constructionElement);
      // MessageDigestAlgorithm.getInstance builds a DigestMethod element carrying the algorithm
      // URI. For a URI the library does not know it throws, which is why the constructor declares
      // XMLSignatureException.
      MessageDigestAlgorithm mda =
            MessageDigestAlgorithm.getInstance(_doc, messageDigestAlgorithm);
      _constructionElement.appendChild(mda.getElement());
      XMLUtils.addReturnToElement(_constructionElement);
      // The value is added after the method element, so the element reads DigestMethod and then
      // DigestValue.
      addBase64Element(digestValue, "DigestValue");
   }

   public DigestAlgAndValueType(final Element element,
                                final String URI)
         throws XMLSecurityException {

      super(element, URI);
   }

   /**
    * Method getMessageDigestAlgorithm
    *
    * @return the instantiated MessageDigestAlgorithm
    * @throws XMLSignatureException
    */
   public MessageDigestAlgorithm getMessageDigestAlgorithm()
         throws XMLSignatureException {
      // selectDsNode searches the direct children in the XML Signature namespace, starting from
      // the first child.
      Element digestMethodElem =
            XMLUtils.selectDsNode(_constructionElement.getFirstChild(),
                                  "DigestMethod", 0);
      String uri = digestMethodElem.getAttributeNS(
            null, "Algorithm");

      if (uri == null) {
         return null;
      }
      // Builds a new algorithm object, with its own element in _doc, from the stored URI rather
      // than reusing the child element.
      return MessageDigestAlgorithm.getInstance(_doc, uri);
   }

   public byte[] getDigestValue() throws Base64DecodingException, XMLSecurityException {

      Element digestValueElem =
            XMLUtils.selectDsNode(_constructionElement.getFirstChild(),
                                  "DigestValue", 0);

      // Decodes the text content of the DigestValue element. Malformed base64 raises
      // Base64DecodingException.
      return Base64.decode(digestValueElem);
   }

   static {
      log = LogFactory.getLog(
            (DigestAlgAndValueType.cachedClass
                  == null ? (DigestAlgAndValueType.cachedClass =
                  loadClass("com.tordafen.xades.type." + "DigestAlgAndValueType"))
                  : DigestAlgAndValueType.cachedClass).getName());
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
