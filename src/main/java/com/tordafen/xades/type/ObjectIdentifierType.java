/*
 * Wraps an element that names an object by a required Identifier child, optionally followed by a
 * Description text element and a DocumentationReferences child. Three short constructors pass null
 * for the parts they omit to the full constructor, which appends only the parts that are present.
 * The getters find each part again among the direct children in the XAdES 1.3.2 namespace; a
 * missing part gives null from the element getters.
 */
package com.tordafen.xades.type;

import com.tordafen.xades.type.cluster.DocumentationReferences;
import com.tordafen.xades.type.cluster.Identifier;
import com.tordafen.xades.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class ObjectIdentifierType extends XAdESElementProxy {
   static Log log;

   public ObjectIdentifierType(final Document doc, final Identifier identifier) {
      // The short constructors all delegate here with null for the omitted parts. The same element
      // is built whichever overload is used, so any change belongs in the four-argument
      // constructor.
      this(doc, identifier, null, null);
   }

   public ObjectIdentifierType(final Document doc,
                               final Identifier identifier,
                               final String description) {
      this(doc, identifier, description, null);
   }

   public ObjectIdentifierType(final Document doc,
                               final Identifier identifier,
                               final DocumentationReferences documentationReferences) {
      this(doc, identifier, null, documentationReferences);
   }

   /**
    * Constructor ObjectIdentifierType; description and
    * documentationReferences are optional and may be null.
    */
   public ObjectIdentifierType(final Document doc,
                               final Identifier identifier,
                               final String description,
                               final DocumentationReferences documentationReferences) {
      super(doc);

      // The child order is fixed as Identifier, Description, DocumentationReferences, with a
      // newline after each. identifier must be non-null and belong to doc.
      XMLUtils.addReturnToElement(_constructionElement);
      _constructionElement.appendChild(identifier.getElement());
      XMLUtils.addReturnToElement(_constructionElement);

      // A null description produces no Description element at all, not an empty one.
      if (description != null) {
         addTextElement(description, "Description");
      }
      if (documentationReferences != null) {
         // Under DOM rules documentationReferences must belong to doc, or appendChild throws.
         _constructionElement.appendChild(documentationReferences.getElement());
         XMLUtils.addReturnToElement(_constructionElement);
      }
   }

   public ObjectIdentifierType(final Element element,
                               final String URI)
         throws XMLSecurityException {

      super(element, URI);
   }

   /**
    * Method getIdentifier
    *
    * @return the Identifier child, or null if there is none
    * @throws XMLSignatureException
    */
   public Identifier getIdentifier() throws XMLSignatureException {
      try {
         Element element =
               XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                   "http://uri.etsi.org/01903/v1.3.2#",
                                   "Identifier",
                                   0);

         // With no Identifier child this returns null. A failure to wrap the child becomes
         // XMLSignatureException with the original as cause.
         return (element == null) ? null : new Identifier(element, _baseURI);
      } catch (XMLSecurityException ex) {
         throw new XMLSignatureException("empty", ex);
      }
   }

   /**
    * Method getDescription
    *
    * @return the text of the Description child
    */
   public String getDescription() {
      // Reads the text of the Description child through the inherited helper, giving the namespace
      // as the second argument.
      return getTextFromChildElement("Description",
                                     "http://uri.etsi.org/01903/v1.3.2#");
   }

   /**
    * Method getDocumentationReferences
    *
    * @return the DocumentationReferences child, or null if there is none
    * @throws XMLSignatureException
    */
   public DocumentationReferences getDocumentationReferences()
         throws XMLSignatureException {
      try {
         Element element =
               XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                   "http://uri.etsi.org/01903/v1.3.2#",
                                   "DocumentationReferences",
                                   0);

         return (element == null) ? null : new DocumentationReferences(element, _baseURI);
      } catch (XMLSecurityException ex) {
         throw new XMLSignatureException("empty", ex);
      }
   }

   static {
      // The class is loaded once by name and cached in cachedClass, and the logger is named after
      // it. A missing class is rethrown by loadClass as NoClassDefFoundError with the
      // ClassNotFoundException as cause.
      log = LogFactory.getLog(
            (ObjectIdentifierType.cachedClass
                  == null ? (ObjectIdentifierType.cachedClass =
                  loadClass("com.tordafen.xades.type." + "ObjectIdentifierType"))
                  : ObjectIdentifierType.cachedClass).getName());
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
