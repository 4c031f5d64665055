package com.tordafen.xades.policy;

import com.tordafen.xades.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML Schema Definition of element signaturePolicyImplied
 * <pre>
 * {@code
 * <element name="SignaturePolicyImplied" type="xades:AnyType"/>
 * <complexType name="AnyType">
 * 	   <sequence>
 * 		  <any processContents="lax" minOccurs="0" maxOccurs="unbounded"/>
 * 	   </sequence>
 * </complexType>
 * }
 * <p>
 * The signaturePolicyImplied element is used for n Implied signing policy.
 *
 */
public class SignaturePolicyImplied extends XAdESElementProxy {

	static Log log = LogFactory.getLog(SignaturePolicyImplied.class.getName());
	
	/**
	 * The content is AnyType with minOccurs 0, so an element with no children is valid. This
	 * constructor adds only a newline inside it.
	 */
	public SignaturePolicyImplied(Document doc) {
		super(doc);
		XMLUtils.addReturnToElement(_constructionElement);
	}
	
	public SignaturePolicyImplied(Element element, String baseURI) throws XMLSecurityException {
		super(element, baseURI);
	}
	
	/**
	 * Local name this element is created and matched under.
	 */
	@Override
	public String getBaseLocalName() {
		return "SignaturePolicyImplied";
	}
}
