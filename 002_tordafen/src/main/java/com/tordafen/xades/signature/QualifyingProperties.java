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
 * Wraps a XAdES QualifyingProperties element. Child lookups match only direct children in the
 * XAdES namespace with the given local name.
 */
public class QualifyingProperties extends XAdESElementProxy {

	static Class qualifyingPropertiesClass;

	/**
	 * The Class field caches the lookup, and the logger is named after this class.
	 */
	static Log log = LogFactory.getLog((qualifyingPropertiesClass == null ? (qualifyingPropertiesClass = classForName("com.tordafen.xades.signature.QualifyingProperties")) : qualifyingPropertiesClass).getName());

	public QualifyingProperties(Document doc, String target) {
		this(doc, target, null);
	}

	public QualifyingProperties(Document doc, String target, String id) {
		super(doc);
		// This line break comes before any child. Each add method also appends a break after its
		// child, so every child sits on its own line.
		XMLUtils.addReturnToElement(this._constructionElement);
		this._constructionElement.setAttributeNS(null, "Target", target);
		// A null id adds no Id attribute and registers nothing.
		setId(id);
	}

	public QualifyingProperties(Element element, String baseURI) throws XMLSecurityException {
		super(element, baseURI);
	}

	/**
	 * Registering the id lets same-document references to it resolve to this element. When _state
	 * is not 0 the call does nothing.
	 */
	public void setId(String id) {
		if (this._state == 0 && id != null) {
			this._constructionElement.setAttributeNS(null, "Id", id);
			IdResolver.registerElementById(this._constructionElement, id);
		}
	}

	/**
	 * Returns an empty string, not null, when no Id attribute is present.
	 */
	public String getId() {
		return this._constructionElement.getAttributeNS(null, "Id");
	}

	public String getTarget() {
		return this._constructionElement.getAttributeNS(null, "Target");
	}

	public SignedProperties getSignedProperties() throws XMLSignatureException {
		try {
			// Returns only the first matching direct child, or null when the element has none.
			Element element = XMLUtils.selectNode(this._constructionElement.getFirstChild(), "http://uri.etsi.org/01903/v1.3.2#", "SignedProperties", 0);
			return element == null ? null : new SignedProperties(element, this._baseURI);
		} catch (XMLSecurityException exception) {
			throw new XMLSignatureException("empty", exception);
		}
	}

	public UnsignedProperties getUnsignedProperties() throws XMLSignatureException {
		try {
			Element element = XMLUtils.selectNode(this._constructionElement.getFirstChild(), "http://uri.etsi.org/01903/v1.3.2#", "UnsignedProperties", 0);
			return element == null ? null : new UnsignedProperties(element, this._baseURI);
		} catch (XMLSecurityException exception) {
			throw new XMLSignatureException("empty", exception);
		}
	}

	public void addSignedProperties(SignedProperties signedProperties) {
		if (this._state == 0) {
			this._constructionElement.appendChild(signedProperties.getElement());
			XMLUtils.addReturnToElement(this._constructionElement);
		}
	}

	/**
	 * Unlike addSignedProperties, this appends regardless of _state. Unsigned properties can
	 * therefore still be attached when the other setters no longer apply.
	 */
	public void addUnsignedProperties(UnsignedProperties unsignedProperties) {
		this._constructionElement.appendChild(unsignedProperties.getElement());
		XMLUtils.addReturnToElement(this._constructionElement);
	}

	public String getBaseLocalName() {
		return "QualifyingProperties";
	}

	/**
	 * Wrapping the exception in NoClassDefFoundError keeps the failure unchecked. A static field
	 * initializer requires that.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException exception) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
		}
	}
}
