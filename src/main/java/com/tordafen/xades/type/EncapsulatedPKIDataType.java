/*
 * Wraps an element whose text is base64 data, for example an encoded certificate, with optional Id
 * and Encoding attributes. The data is set only by the document constructors, either from raw
 * bytes or from text that is already encoded. getBase64Value and getValue read it back, and
 * getValue decodes it and wraps any decoding failure in XMLSignatureException.
 */
package com.tordafen.xades.type;

import com.tordafen.xades.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.Base64DecodingException;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.Base64;
import org.apache.xml.security.utils.IdResolver;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class EncapsulatedPKIDataType extends XAdESElementProxy {

   static Log log;

   public EncapsulatedPKIDataType(final Document doc,
                                  final byte[] encoded) {
      super(doc);

      // The raw bytes are base64-encoded here, so the element text is the encoded form.
      addText(Base64.encode(encoded));
   }

   public EncapsulatedPKIDataType(final Document doc,
                                  final String encoded) {
      super(doc);

      // The string is stored verbatim with no check that it is base64, so a bad value only shows
      // up later, when getValue fails.
      addText(encoded);
   }

   public EncapsulatedPKIDataType(final Element element,
                                  final String URI)
         throws XMLSecurityException {

      super(element, URI);
   }

   public void setId(final String id) {
      // The Id is written and registered with IdResolver only while _state is 0 and id is
      // non-null.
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

   public void setEncoding(final String encoding) {
      if (_state == 0 && encoding != null) {
         _constructionElement.setAttributeNS(
               null, "Encoding", encoding);
      }
   }

   public String getEncoding() {
      return _constructionElement.getAttributeNS(
            null, "Encoding");
   }

   public String getBase64Value() {
      return getTextFromTextChild();
   }

   public byte[] getValue() throws XMLSignatureException {
      try {
         // The decoding error is rethrown as XMLSignatureException with the original as cause, so
         // callers deal with one exception type.
         return Base64.decode(getBase64Value());
      } catch (Base64DecodingException e) {
         throw new XMLSignatureException("empty", e);
      }
   }

   static {
      log = LogFactory.getLog(
            (EncapsulatedPKIDataType.cachedClass
                  == null ? (EncapsulatedPKIDataType.cachedClass =
                  loadClass("com.tordafen.xades.type." + "EncapsulatedPKIDataType"))
                  : EncapsulatedPKIDataType.cachedClass).getName());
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
