/*
 * Builds or reads an XML element that identifies one certificate through a CertDigest child and an
 * IssuerSerial child, with an optional URI attribute. The building constructor appends both
 * children, each surrounded by line-break text nodes. The reading constructor wraps an element
 * that already exists. Both getters find their child by local name in the base namespace and wrap
 * it in its own proxy type.
 */
package com.tordafen.xades.internal.type;

import com.tordafen.xades.internal.certificate.CertDigest;
import com.tordafen.xades.internal.certificate.IssuerSerial;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class CertIDType
   extends XAdESElementProxy
{


   /** Field log */
   static Log log = 
      LogFactory.getLog(CertIDType.class.getName()
   );


   /**
    * Constructor CertIDType
    *
    * @param doc
    * @param namespace
    * @param prefix
    * @param certDigest
    * @param issuerSerial
    */
   public CertIDType(
		Document doc, 
		String namespace,
		String prefix, 
		CertDigest certDigest,
		IssuerSerial issuerSerial
   ) {
		
		// The superclass creates _constructionElement in the given namespace and prefix, and every
		// later step appends to it.
		super(doc, namespace, prefix);
		
		XMLUtils.addReturnToElement(_constructionElement);
		// CertDigest is written before IssuerSerial. The getters search by name, so they do not
		// depend on this order.
		_constructionElement.appendChild(certDigest.getElement());
		XMLUtils.addReturnToElement(_constructionElement);
		_constructionElement.appendChild(issuerSerial.getElement());
		XMLUtils.addReturnToElement(_constructionElement);
   }
   
   
   /**
    * Constructor CertIDType
    *
    * @param element
    * @param BaseURI
    * @throws XMLSecurityException
    */
   public CertIDType(Element element, String BaseURI)
      throws XMLSecurityException
   {

      super(element, BaseURI);

   }


   /**
    * Set the URI attribute
    *
    * @param URI
    */
   public void setURI(String URI)
   {

      // A null URI leaves the element untouched, so the attribute stays absent rather than
      // becoming empty.
      if (URI != null) {

         _constructionElement.setAttributeNS(null, "URI", URI);
      }
   }


   /**
    * Returns the URI attribute
    *
    * @return URI
    */
   public String getURI()
   {

      // Under DOM rules, an absent attribute reads back as an empty string, not as null.
      return _constructionElement
         .getAttributeNS(null, "URI" );
   }
   
   
	/**
	 * Returns the CertDigest
	 * 
	 * @return CertDigest
	 * @throws XMLSignatureException
	 */
	public CertDigest getCertDigest() throws XMLSignatureException {
		try {
			// selectNode walks the siblings from the first child and skips the line-break text
			// nodes. It returns the first element matching this namespace and local name, and
			// index 0 means that first match.
			Element el = XMLUtils.selectNode(_constructionElement
					.getFirstChild(), this.getBaseNamespace(),
					"CertDigest", 0);
			return new CertDigest(el, _baseURI);
		} catch (XMLSecurityException ex) {
			// A parsing failure in the child proxy is rethrown as XMLSignatureException, with the
			// original cause kept.
			throw new XMLSignatureException("empty", ex);
		}
	}

	
	/**
	 * Returns the IssuerSerial
	 * 
	 * @return IssuerSerial
	 * @throws XMLSignatureException
	 */
	public IssuerSerial getIssuerSerial() throws XMLSignatureException {
		try {
			Element el = XMLUtils.selectNode(_constructionElement
					.getFirstChild(), this.getBaseNamespace(),
					"IssuerSerial", 0);
			return new IssuerSerial(el, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

}
