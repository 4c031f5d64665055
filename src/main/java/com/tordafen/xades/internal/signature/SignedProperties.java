/*
 * Builds or wraps a SignedProperties element, a container for SignedSignatureProperties and
 * SignedDataObjectProperties children. The getters find the first child of each kind by name in
 * the base namespace and return null when there is none. The add methods append the given element
 * and a newline and skip null, and the set methods only call them. Nothing removes or replaces an
 * existing child, so the first one added is the one read back.
 */
package com.tordafen.xades.internal.signature;

import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.IdResolver;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SignedProperties extends XAdESElementProxy {

	static Class signedPropertiesClass;

	/**
	 * Logger named after this class, resolved by name through classForName when the class loads.
	 */
	static Log log = LogFactory.getLog((signedPropertiesClass == null ? (signedPropertiesClass = classForName("com.tordafen.xades.internal.signature.SignedProperties")) : signedPropertiesClass).getName());

	public SignedProperties(Document doc) {
		this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null);
	}

	public SignedProperties(Document doc, String namespace, String prefix) {
		super(doc, namespace, prefix);
		// Starts the new element with a newline so the first appended child sits on its own line.
		XMLUtils.addReturnToElement(this._constructionElement);
	}

	public SignedProperties(Element element, String baseURI) throws XMLSecurityException {
		super(element, baseURI);
	}

	/**
	 * A null id leaves the element unchanged.
	 */
	public void setId(String id) {
		if (id != null) {
			this._constructionElement.setAttributeNS(null, "Id", id);
			// Registration with IdResolver lets same-document lookups by this id return this
			// element.
			IdResolver.registerElementById(this._constructionElement, id);
		}
	}

	public String getId() {
		return this._constructionElement.getAttributeNS(null, "Id");
	}

	public SignedSignatureProperties getSignedSignatureProperties() throws XMLSignatureException {
		try {
			// Takes the first SignedSignatureProperties child (index 0); any later duplicates are
			// ignored.
			Element element = XMLUtils.selectNode(this._constructionElement.getFirstChild(), getBaseNamespace(), "SignedSignatureProperties", 0);
			return element == null ? null : new SignedSignatureProperties(element, this._baseURI);
		} catch (XMLSecurityException exception) {
			// Library failures while wrapping the child are rethrown as XMLSignatureException with
			// the original as cause.
			throw new XMLSignatureException("empty", exception);
		}
	}

	public SignedDataObjectProperties getSignedDataObjectProperties() throws XMLSignatureException {
		try {
			Element element = XMLUtils.selectNode(this._constructionElement.getFirstChild(), getBaseNamespace(), "SignedDataObjectProperties", 0);
			return element == null ? null : new SignedDataObjectProperties(element, this._baseURI);
		} catch (XMLSecurityException exception) {
			throw new XMLSignatureException("empty", exception);
		}
	}

	public void addSignedSignatureProperties(SignedSignatureProperties signedSignatureProperties) {
		// A null argument appends nothing. Calling this twice adds a
		// second child, and the getter still returns the first.
		if (signedSignatureProperties != null) {
			this._constructionElement.appendChild(signedSignatureProperties.getElement());
			XMLUtils.addReturnToElement(this._constructionElement);
		}
	}

	public void addSignedDataObjectProperties(SignedDataObjectProperties signedDataObjectProperties) {
		if (signedDataObjectProperties != null) {
			this._constructionElement.appendChild(signedDataObjectProperties.getElement());
			XMLUtils.addReturnToElement(this._constructionElement);
		}
	}

	/**
	 * Nothing is replaced here: the call forwards to addSignedSignatureProperties and keeps its
	 * null and ordering behaviour.
	 */
	public void setSignedSignatureProperties(SignedSignatureProperties signedSignatureProperties) {
		addSignedSignatureProperties(signedSignatureProperties);
	}

	/**
	 * This forwards to addSignedDataObjectProperties in the same way, and a null argument is
	 * ignored here as well.
	 */
	public void setSignedDataObjectProperties(SignedDataObjectProperties signedDataObjectProperties) {
		addSignedDataObjectProperties(signedDataObjectProperties);
	}

	public String getBaseLocalName() {
		return "SignedProperties";
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException exception) {
			// Static field initializers cannot throw checked exceptions, so a missing class
			// becomes an error with its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
		}
	}
}
