package com.tordafen.xades.signature;

import com.tordafen.xades.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.IdResolver;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Per XAdES, SignedSignatureProperties must come before SignedDataObjectProperties. Children are
 * appended in call order, so add them in that order.
 */
public class SignedProperties extends XAdESElementProxy {

	static Class signedPropertiesClass;

	static Log log = LogFactory.getLog((signedPropertiesClass == null ? (signedPropertiesClass = classForName("com.tordafen.xades.signature.SignedProperties")) : signedPropertiesClass).getName());

	public SignedProperties(Document doc) {
		super(doc);
		// This line break comes before any child, so the first appended child starts on its own
		// line.
		XMLUtils.addReturnToElement(this._constructionElement);
	}

	public SignedProperties(Element element, String baseURI) throws XMLSecurityException {
		super(element, baseURI);
	}

	/**
	 * A null id, or a _state other than 0, leaves the element unchanged.
	 */
	public void setId(String id) {
		if (this._state == 0 && id != null) {
			this._constructionElement.setAttributeNS(null, "Id", id);
			IdResolver.registerElementById(this._constructionElement, id);
		}
	}

	public String getId() {
		return this._constructionElement.getAttributeNS(null, "Id");
	}

	/**
	 * Returns the first such direct child, or null when absent. A missing property reads as null
	 * rather than as an error.
	 */
	public SignedSignatureProperties getSignedSignatureProperties() throws XMLSignatureException {
		try {
			Element element = XMLUtils.selectNode(this._constructionElement.getFirstChild(), "http://uri.etsi.org/01903/v1.3.2#", "SignedSignatureProperties", 0);
			return element == null ? null : new SignedSignatureProperties(element, this._baseURI);
		} catch (XMLSecurityException exception) {
			throw new XMLSignatureException("empty", exception);
		}
	}

	public SignedDataObjectProperties getSignedDataObjectProperties() throws XMLSignatureException {
		try {
			Element element = XMLUtils.selectNode(this._constructionElement.getFirstChild(), "http://uri.etsi.org/01903/v1.3.2#", "SignedDataObjectProperties", 0);
			return element == null ? null : new SignedDataObjectProperties(element, this._baseURI);
		} catch (XMLSecurityException exception) {
			throw new XMLSignatureException("empty", exception);
		}
	}

	public void addSignedSignatureProperties(SignedSignatureProperties signedSignatureProperties) {
		// A null argument, or a _state other than 0, appends nothing. Calling this twice adds a
		// second child, and the getter still returns the first.
		if (this._state == 0 && signedSignatureProperties != null) {
			this._constructionElement.appendChild(signedSignatureProperties.getElement());
			XMLUtils.addReturnToElement(this._constructionElement);
		}
	}

	public void addSignedDataObjectProperties(SignedDataObjectProperties signedDataObjectProperties) {
		if (this._state == 0 && signedDataObjectProperties != null) {
			this._constructionElement.appendChild(signedDataObjectProperties.getElement());
			XMLUtils.addReturnToElement(this._constructionElement);
		}
	}

	public String getBaseLocalName() {
		return "SignedProperties";
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException exception) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
		}
	}
}
