/*
 * Builds or reads the XAdES 1.3.2 UnsignedDataObjectProperties element, wrapping each added
 * property node in its own UnsignedDataObjectProperty child. The count and the index lookup both
 * match that namespace and child name, so a property appended last is found at the highest index.
 */
package com.tordafen.xades.signature;

import com.tordafen.xades.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.IdResolver;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UnsignedDataObjectProperties extends XAdESElementProxy {

	static Log log = LogFactory.getLog(UnsignedDataObjectProperties.class
			.getName());

	public UnsignedDataObjectProperties(Document doc) {
		super(doc);
		XMLUtils.addReturnToElement(this._constructionElement);
	}

	public UnsignedDataObjectProperties(Element element, String BaseURI)
			throws XMLSecurityException {
		super(element, BaseURI);
	}

	public void setId(String Id) {
		// Nothing changes unless _state is 0 and an Id is given; registering with IdResolver lets
		// a reference to this Id in the same document find the element.
		if ((this._state == 0) && (Id != null)) {
			this._constructionElement.setAttributeNS(null, "Id", Id);
			IdResolver.registerElementById(this._constructionElement, Id);
		}
	}

	public String getId() {
		return this._constructionElement.getAttributeNS(null, "Id");
	}

	/**
	 * UnsignedProperties searches for exactly this local name when it looks up this child, so the
	 * two must change together.
	 */
	public String getBaseLocalName() {
		return "UnsignedDataObjectProperties";
	}

	public int getUnsignedDataObjectPropertyLength() {
		return length("http://uri.etsi.org/01903/v1.3.2#",
				"UnsignedDataObjectProperty");
	}

	/**
	 * Index is zero-based over matching elements only; with two properties, index 1 returns the
	 * second and index 2 returns null.
	 */
	public Element getUnsignedDataObjectProperty(int index) {
		return XMLUtils.selectNode(this._constructionElement.getFirstChild(),
				"http://uri.etsi.org/01903/v1.3.2#",
				"UnsignedDataObjectProperty", index);
	}

	public Node addUnsignedDataObjectProperty(Node objectProperty) {
		Node ret = null;
		// Outside _state 0 nothing is built and null is returned; otherwise the wrapper is filled
		// first, then attached, then followed by a newline.
		if (this._state == 0) {
			Element nested = this._doc.createElementNS(
					"http://uri.etsi.org/01903/v1.3.2#",
					"UnsignedDataObjectProperty");
			ret = nested.appendChild(objectProperty);
			this._constructionElement.appendChild(nested);
			XMLUtils.addReturnToElement(this._constructionElement);
		}
		return ret;
	}
}
