/*
 * Builds or wraps a QualifyingProperties element and gives typed access to its SignedProperties
 * and UnsignedProperties children. A new element is created in the given namespace, which defaults
 * to XAdES 1.3.2 with no prefix. It gets a newline, a Target attribute and an optional registered
 * Id, and children are then appended by the add methods, each followed by a newline. Reads go
 * through selectNode in the base namespace, return null when the child is absent and turn library
 * failures into XMLSignatureException.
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

public class QualifyingProperties extends XAdESElementProxy {

	/**
	 * Class object cached by the logger initializer below, so the lookup by name runs only when
	 * this field is still null.
	 */
	static Class qualifyingPropertiesClass;

	/**
	 * Logger named after this class, whose name is resolved through classForName when the class
	 * loads.
	 */
	static Log log = LogFactory.getLog((qualifyingPropertiesClass == null ? (qualifyingPropertiesClass = classForName("com.tordafen.xades.internal.signature.QualifyingProperties")) : qualifyingPropertiesClass).getName());

	public QualifyingProperties(Document doc, String target) {
		this(doc, target, null);
	}

	public QualifyingProperties(Document doc, String target, String id) {
		this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, target, id);
	}

	public QualifyingProperties(Document doc, String namespace, String prefix, String target, String id) {
		super(doc, namespace, prefix);
		// The leading newline puts the first appended child on its own line when the element is
		// serialized.
		XMLUtils.addReturnToElement(this._constructionElement);
		this._constructionElement.setAttributeNS(null, "Target", target);
		// A null id, as passed by the two-argument constructor, leaves the element without an Id
		// attribute.
		setId(id);
	}

	public QualifyingProperties(Element element, String baseURI) throws XMLSecurityException {
		super(element, baseURI);
	}

	/**
	 * Registering the id lets same-document references to it resolve to this element.
	 */
	public void setId(String id) {
		if (id != null) {
			this._constructionElement.setAttributeNS(null, "Id", id);
			IdResolver.registerElementById(this._constructionElement, id);
		}
	}

	public String getId() {
		return this._constructionElement.getAttributeNS(null, "Id");
	}

	public String getTarget() {
		return this._constructionElement.getAttributeNS(null, "Target");
	}

	public SignedProperties getSignedProperties() throws XMLSignatureException {
		try {
			// The search starts at the first child, moves across the siblings and takes the first
			// element with this name (index 0), so the newline text nodes between children are
			// skipped.
			Element element = XMLUtils.selectNode(this._constructionElement.getFirstChild(), getBaseNamespace(), "SignedProperties", 0);
			return element == null ? null : new SignedProperties(element, this._baseURI);
		} catch (XMLSecurityException exception) {
			throw new XMLSignatureException("empty", exception);
		}
	}

	public UnsignedProperties getUnsignedProperties() throws XMLSignatureException {
		try {
			Element element = XMLUtils.selectNode(this._constructionElement.getFirstChild(), getBaseNamespace(), "UnsignedProperties", 0);
			return element == null ? null : new UnsignedProperties(element, this._baseURI);
		} catch (XMLSecurityException exception) {
			throw new XMLSignatureException("empty", exception);
		}
	}

	public void addSignedProperties(SignedProperties signedProperties) {
		this._constructionElement.appendChild(signedProperties.getElement());
		// Newline after each appended child keeps the next one on its own line; children appear in
		// the order of the add calls.
		XMLUtils.addReturnToElement(this._constructionElement);
	}

	public void addUnsignedProperties(UnsignedProperties unsignedProperties) {
		this._constructionElement.appendChild(unsignedProperties.getElement());
		XMLUtils.addReturnToElement(this._constructionElement);
	}

	public String getBaseLocalName() {
		return "QualifyingProperties";
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException exception) {
			// Static field initializers cannot throw checked exceptions, so a missing class is
			// rethrown as an error with the original exception attached as its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
		}
	}
}
