/*
 * Builds or reads an element that groups revocation references of three kinds (CRLRefs, OCSPRefs
 * and OtherRefs) under an optional Id. The building constructor creates the element with only a
 * line break, and the add methods attach children afterwards. Each add method first removes an
 * existing child of the same name, so calling it again replaces that child instead of adding a
 * duplicate. The getters find each child by name in the base namespace and return null when it is
 * absent, so any subset of the three kinds may be present.
 */
package com.tordafen.xades.internal.type;

import com.tordafen.xades.internal.crl.CRLRefs;
import com.tordafen.xades.internal.crl.OtherRefs;
import com.tordafen.xades.internal.ocsp.OCSPRefs;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.IdResolver;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class CompleteRevocationRefsType
   extends XAdESElementProxy
{


   /** Field log */
   static Log log = 
      LogFactory.getLog(CompleteRevocationRefsType.class.getName()
   );


   /**
    * Constructor CompleteRevocationRefsType
    *
    * @param doc
    * @param namespace
    * @param prefix
    */
   public CompleteRevocationRefsType(
		Document doc, 
		String namespace,
		String prefix
   ) {
		
		super(doc, namespace, prefix);
		

		// Only a line break is added here. Until an add method runs, the element has no element
		// children and all three getters return null.
		XMLUtils.addReturnToElement(_constructionElement);
   }
   
   
   /**
    * Constructor CompleteRevocationRefsType
    *
    * @param element
    * @param BaseURI
    * @throws XMLSecurityException
    */
   public CompleteRevocationRefsType(Element element, String BaseURI)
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
         // Registration makes the element findable by its Id; a null Id changes nothing.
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
   
  
  	public CRLRefs getCRLRefs() throws XMLSignatureException {
		try {
			Element el = XMLUtils.selectNode(_constructionElement.getFirstChild(),
					this.getBaseNamespace(),
					"CRLRefs", 0);
			// A missing CRLRefs child yields null rather than an exception.
			return (el == null) ? null : new CRLRefs(el, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	public OCSPRefs getOCSPRefs() throws XMLSignatureException {
		try {
			Element el = XMLUtils.selectNode(_constructionElement.getFirstChild(),
					this.getBaseNamespace(), "OCSPRefs", 0);
			// OCSPRefs follows the same rule: null when the element has no such child.
			return (el == null) ? null : new OCSPRefs(el, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}
	
	public OtherRefs getOtherRefs() throws XMLSignatureException {
		try {
			Element el = XMLUtils.selectNode(_constructionElement.getFirstChild(),
					this.getBaseNamespace(),
					"OtherRefs", 0);
			return (el == null) ? null : new OtherRefs(el, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}
	
	public void addCRLRefs(CRLRefs crlRefs) {
		
		// Looks for an existing CRLRefs child so that adding twice keeps only the newest one.
		Element el = XMLUtils.selectNode(
				_constructionElement.getFirstChild(),
				this.getBaseNamespace(), 
				"CRLRefs", 0);
		
		if(el!=null){
			_constructionElement.removeChild(el);
		}
		// The replacement is appended at the end, so child order follows the latest add calls. For
		// example, addCRLRefs(a), then addOCSPRefs(b), then addCRLRefs(c) leaves OCSPRefs b before
		// CRLRefs c.
		_constructionElement.appendChild(crlRefs.getElement());
		XMLUtils.addReturnToElement(_constructionElement);
		
	}
	
	public void addOCSPRefs(OCSPRefs ocspRefs) {
		
		Element el = XMLUtils.selectNode(
				_constructionElement.getFirstChild(),
				this.getBaseNamespace(), 
				"OCSPRefs", 0);
		
		if(el!=null){
			_constructionElement.removeChild(el);
		}
		// Applies the same remove-then-append rule as addCRLRefs, here to OCSPRefs.
		_constructionElement.appendChild(ocspRefs.getElement());
		XMLUtils.addReturnToElement(_constructionElement);
		
	}
	
	public void addOtherRefs(OtherRefs otherRefs) {
		
		Element el = XMLUtils.selectNode(
				_constructionElement.getFirstChild(),
				this.getBaseNamespace(), 
				"OtherRefs", 0);
		
		if(el!=null){
			_constructionElement.removeChild(el);
		}
		
		// OtherRefs is likewise moved to the end whenever it is replaced.
		_constructionElement.appendChild(otherRefs.getElement());
		XMLUtils.addReturnToElement(_constructionElement);
		
	}
	

}
