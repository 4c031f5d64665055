/*
 * Builds or reads the UnsignedProperties container and hands out typed proxies for its two kinds
 * of child, UnsignedSignatureProperties and UnsignedDataObjectProperties. Reading looks for a
 * child with the XAdES 1.3.2 namespace and the local name each proxy class reports, and wraps it
 * with this object's base URI. Writing appends a proxy's element followed by a newline. Several
 * children of one kind can be added, but each getter returns only the first.
 */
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

public class UnsignedProperties extends XAdESElementProxy {

	static Log log = LogFactory.getLog(UnsignedProperties.class.getName());

	public UnsignedProperties(Document doc) {
		super(doc);
		XMLUtils.addReturnToElement(this._constructionElement);
	}

	public UnsignedProperties(Element element, String BaseURI)
			throws XMLSecurityException {
		super(element, BaseURI);
	}

	public void setId(String Id) {
		// The Id is written only while _state is 0 and a value is given; IdResolver registration
		// makes the element reachable by that Id.
		if ((this._state == 0) && (Id != null)) {
			this._constructionElement.setAttributeNS(null, "Id", Id);
			IdResolver.registerElementById(this._constructionElement, Id);
		}
	}

	public String getId() {
		return this._constructionElement.getAttributeNS(null, "Id");
	}

	public UnsignedSignatureProperties getUnsignedSignatureProperties()
			throws XMLSignatureException {
		try {
			// Index 0 picks the first match in document order. A missing child gives null, while a
			// failure to wrap the found element is rethrown as XMLSignatureException with the
			// cause kept.
			Element e = XMLUtils.selectNode(
					this._constructionElement.getFirstChild(),
					"http://uri.etsi.org/01903/v1.3.2#",
					"UnsignedSignatureProperties", 0);

			return e == null ? null : new UnsignedSignatureProperties(e,
					this._baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	public UnsignedDataObjectProperties getUnsignedDataObjectProperties()
			throws XMLSignatureException {
		try {
			Element e = XMLUtils.selectNode(
					this._constructionElement.getFirstChild(),
					"http://uri.etsi.org/01903/v1.3.2#",
					"UnsignedDataObjectProperties", 0);

			return e == null ? null : new UnsignedDataObjectProperties(e,
					this._baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	public void addUnsignedSignatureProperties(
			UnsignedSignatureProperties unsigneSignatureProperties) {
		// The add methods make no _state check. DOM appendChild moves an element that already has
		// a parent, so adding a proxy whose element sits elsewhere detaches it from there.
		this._constructionElement
				.appendChild(unsigneSignatureProperties.getElement());
		XMLUtils.addReturnToElement(this._constructionElement);
	}

	public void addUnsignedDataObjectProperties(
			UnsignedDataObjectProperties unsigneDataObjectProperties) {
		this._constructionElement
				.appendChild(unsigneDataObjectProperties.getElement());
		XMLUtils.addReturnToElement(this._constructionElement);
	}

	public String getBaseLocalName() {
		return "UnsignedProperties";
	}
}
