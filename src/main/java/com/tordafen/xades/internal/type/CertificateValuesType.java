/*
 * Holds a list of certificates under one parent element with an optional Id, in two kinds:
 * encapsulated X.509 certificates and other certificates. The building constructor creates an
 * empty element. The add methods then append children in call order, each followed by a line
 * break. On the reading side, the code counts the children of each kind and fetches one by
 * zero-based index, returning null past the end. Both kinds share the same parent, so their
 * relative order in the XML is the order in which the add methods were called.
 */
package com.tordafen.xades.internal.type;

import com.tordafen.xades.internal.certificate.EncapsulatedX509Certificate;
import com.tordafen.xades.internal.type.impl.OtherCertificate;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.IdResolver;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class CertificateValuesType
   extends XAdESElementProxy
{


   /** Field log */
   static Log log = 
      LogFactory.getLog(CertificateValuesType.class.getName()
   );


   /**
    * Constructor CertificateValuesType
    *
    * @param doc
    * @param namespace
    * @param prefix
    */
   public CertificateValuesType(
		Document doc, 
		String namespace,
		String prefix
   ) {
		
		// No children are added here, so a newly built element stays empty until
		// addEncapsulatedX509Certificate or addOtherCertificate is called.
		super(doc, namespace, prefix);
   }
   
   
   /**
    * Constructor CertificateValuesType
    *
    * @param element
    * @param BaseURI
    * @throws XMLSecurityException
    */
   public CertificateValuesType(Element element, String BaseURI)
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
         // Registering the element lets lookups by this Id find it. A null Id skips both the
         // attribute and the registration.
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
	/**
	 * Method getEncapsulatedX509CertificateLength
	 * 
	 * @return Length
	 */
	public int getEncapsulatedX509CertificateLength() {
		// The count uses the same namespace and local name that getEncapsulatedX509Certificate
		// searches for, so it bounds the index passed there.
		return length(this.getBaseNamespace(),
				"EncapsulatedX509Certificate");
	}

	/**
	 * Method getOtherCertificateLength
	 * 
	 * @return Length
	 */
	public int getOtherCertificateLength() {
		// This count pairs with getOtherCertificate in the same way: valid indices run from 0 to
		// this value minus one.
		return length(this.getBaseNamespace(),
				"OtherCertificate");
	}

	/**
	 * Returns the EncapsulatedX509Certificate
	 * 
	 * @param index
	 * @return EncapsulatedX509Certificate
	 * @throws XMLSignatureException
	 */
	public EncapsulatedX509Certificate getEncapsulatedX509Certificate(int index) throws XMLSignatureException {
		try {
			// selectNode counts only elements that match this namespace and name. For example,
			// index 2 means the third EncapsulatedX509Certificate even if OtherCertificate
			// elements sit between them.
			Element el = XMLUtils.selectNode(_constructionElement
					.getFirstChild(),this.getBaseNamespace(),
					"EncapsulatedX509Certificate", index);

			// An index at or beyond the count yields null instead of an exception.
			return (el == null) ? null
					: new EncapsulatedX509Certificate(el, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	/**
	 * Returns the OtherCertificate
	 * 
	 * @param index
	 * @return OtherCertificate
	 * @throws XMLSignatureException
	 */
	public OtherCertificate getOtherCertificate(int index) throws XMLSignatureException {
		try {
			Element el = XMLUtils.selectNode(_constructionElement.getFirstChild(),
					this.getBaseNamespace(), "OtherCertificate", index);
			// Missing or out-of-range entries give null here too, so callers must check the result
			// before using it.
			return (el == null) ? null : new OtherCertificate(el, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}
	
	public void addEncapsulatedX509Certificate(EncapsulatedX509Certificate certificate) {
		// The child goes after all existing children, of either kind, and the trailing line break
		// keeps one certificate per line.
		_constructionElement.appendChild(certificate.getElement());
		XMLUtils.addReturnToElement(_constructionElement);
	}
	
	public void addOtherCertificate(OtherCertificate certificate) {
		_constructionElement.appendChild(certificate.getElement());
		XMLUtils.addReturnToElement(_constructionElement);
	}
	
}
