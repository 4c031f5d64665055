/*
 * Wraps an element that holds one CertRefs child plus an optional Id. The building constructor
 * places the given CertRefs between two line breaks. getCertRefs later finds it by name in the
 * base namespace, or returns null when the element has none.
 */
package com.tordafen.xades.internal.type;

import com.tordafen.xades.internal.certificate.CertRefs;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.IdResolver;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class CompleteCertificateRefsType
   extends XAdESElementProxy
{


   /** Field log */
   static Log log = 
      LogFactory.getLog(CompleteCertificateRefsType.class.getName()
   );


   /**
    * Constructor CompleteCertificateRefsType
    *
    * @param doc
    * @param namespace
    * @param prefix
    * @param certRefs
    */
   public CompleteCertificateRefsType(
		Document doc, 
		String namespace,
		String prefix, 
		CertRefs certRefs
   ) {
		
		super(doc, namespace, prefix);
		

		XMLUtils.addReturnToElement(_constructionElement);
		// CertRefs must be supplied at construction time; no method here adds or replaces it
		// later.
		_constructionElement.appendChild(certRefs.getElement());
		XMLUtils.addReturnToElement(_constructionElement);
   }
   
   
   /**
    * Constructor CompleteCertificateRefsType
    *
    * @param element
    * @param BaseURI
    * @throws XMLSecurityException
    */
   public CompleteCertificateRefsType(Element element, String BaseURI)
      throws XMLSecurityException
   {

      super(element, BaseURI);

   }


   /**
    * Set the Id attribute
    *
    * @param Id
    */
   public void setId(String Id)
   {

      if (Id != null) {

         _constructionElement.setAttributeNS(null, "Id", Id);
         // Registration makes the element findable by its Id; a null Id is ignored.
         IdResolver.registerElementById(_constructionElement, Id);
      }
   }


   /**
    * Returns the Id attribute
    *
    * @return Id
    */
   public String getId()
   {

      return _constructionElement
         .getAttributeNS(null, "Id" );
   }
   
   public CertRefs getCertRefs() throws XMLSignatureException {
		try {
			// The search starts at the first child, skips the leading line-break text node, and
			// returns the first CertRefs element in the base namespace.
			Element el = XMLUtils.selectNode(_constructionElement.getFirstChild(),
					this.getBaseNamespace(), "CertRefs", 0);
			// A wrapped element without CertRefs gives null rather than an exception, so callers
			// must check the result.
			return (el == null) ? null : new CertRefs(el, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}
}
