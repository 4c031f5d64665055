package com.tordafen.xades.internal.type;

import com.tordafen.xades.internal.type.impl.EncapsulatedTimeStamp;
import com.tordafen.xades.internal.type.impl.Include;
import com.tordafen.xades.internal.type.impl.XMLTimeStamp;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.IdResolver;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Proxy for the XMLSchema type <code>XAdESTimeStampType</code>
 *
 */
public abstract class XAdESTimeStampType extends XAdESElementProxy {

	static Log log = LogFactory.getLog(XAdESTimeStampType.class.getName());

	/**
	 * Constructor
	 *
	 * @param doc
	 * @param nameSpace
	 * @param prefix
	 * @param canonicalizationMethodURI
	 */
	public XAdESTimeStampType(Document doc, String nameSpace, String prefix, String canonicalizationMethodURI) {
		// The element starts with a line break. When a canonicalization URI is given, that element
		// is written first, ahead of any time stamps appended later. A null URI omits it.
		super(doc, nameSpace, prefix);
		XMLUtils.addReturnToElement(_constructionElement);

		if (canonicalizationMethodURI != null) {
			// CanonicalizationMethod is created in the XML Signature namespace, not the base
			// namespace. That is why getCanonicalizationMethodURI looks it up with selectDsNode.
			Element canonElem = XMLUtils.createElementInSignatureSpace(_doc, "CanonicalizationMethod");

			canonElem.setAttributeNS(null, "Algorithm", canonicalizationMethodURI);
			_constructionElement.appendChild(canonElem);
			XMLUtils.addReturnToElement(_constructionElement);
		}
	}

	/**
	 * Constructor XAdESTimeStampType
	 *
	 * @param element
	 * @param uri
	 * @throws XMLSecurityException
	 */
	public XAdESTimeStampType(Element element, String uri) throws XMLSecurityException {
		super(element, uri);
	}

	/**
	 * Method setId
	 *
	 * @param id
	 */
	public void setId(String id) {
		if (id != null) {
			// A null id is ignored. Otherwise the Id attribute is set and registered with
			// IdResolver so references by Id can find this element.
			_constructionElement.setAttributeNS(null, "Id", id);
			IdResolver.registerElementById(_constructionElement, id);
		}
	}

	/**
	 * Method getId
	 * 
	 * @return the id
	 */
	public String getId() {
		return _constructionElement.getAttributeNS(null, "Id");
	}

	/**
	 * Method getIncludeLength
	 * 
	 * @return the number of Include elements
	 */
	public int getIncludeLength() {
		// Counts only Include elements in the base namespace.
		return length(getBaseNamespace(), "Include");
	}

	/**
	 * Method getInclude
	 * 
	 * @param index
	 * @return the Include
	 * @throws XMLSignatureException
	 */
	public Include getInclude(int index) throws XMLSignatureException {
		Include result = null;
		try {
			// The index is zero-based. An index past the last Include returns null rather than
			// throwing.
			Element elem = XMLUtils.selectNode(_constructionElement.getFirstChild(), getBaseNamespace(), "Include",
					index);
			result = (elem == null) ? null : new Include(elem, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}

		return result;
	}

	/**
	 * Method addInclude
	 *
	 * @param include
	 */
	public void addInclude(Include include) {
		// Inserts after the last Include (or before the current first child) instead of
		// appending, so Include elements stay ahead of CanonicalizationMethod and the time
		// stamps, in the order they were added.
		Element last = XMLUtils.selectNode(_constructionElement.getFirstChild(), getBaseNamespace(),
				"Include", getIncludeLength() - 1);
		Node nd = (last == null) ? _constructionElement.getFirstChild() : last.getNextSibling();

		XMLUtils.addReturnBeforeChild(_constructionElement, nd);
		_constructionElement.insertBefore(include.getElement(), nd);
	}

	/**
	 * Method getCanonicalizationMethodURI
	 * 
	 * @return the canonicalizationMethodURI
	 */
	public String getCanonicalizationMethodURI() {
		// Returns null when no CanonicalizationMethod child exists.
		Element elem = XMLUtils.selectDsNode(_constructionElement.getFirstChild(), "CanonicalizationMethod", 0);
		return (elem == null) ? null : elem.getAttributeNS(null, "Algorithm");
	}

	/**
	 * Method getEncapsulatedTimeStampLength
	 * 
	 * @return the number of EncapsulatedTimeStamp elements
	 */
	public int getEncapsulatedTimeStampLength() {
		return length(getBaseNamespace(), "EncapsulatedTimeStamp");
	}

	/**
	 * Method getEncapsulatedTimeStamp
	 * 
	 * @param index
	 * @return the EncapsulatedTimeStamp
	 * @throws XMLSignatureException
	 */
	public EncapsulatedTimeStamp getEncapsulatedTimeStamp(int index) throws XMLSignatureException {
		EncapsulatedTimeStamp result = null;
		try {
			Element elem = XMLUtils.selectNode(_constructionElement.getFirstChild(), getBaseNamespace(),
					"EncapsulatedTimeStamp", index);
			result = (elem == null) ? null : new EncapsulatedTimeStamp(elem, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}

		return result;
	}

	/**
	 * Method addEncapsulatedTimeStamp
	 *
	 * @param encapsulatedTimeStamp
	 */
	public void addEncapsulatedTimeStamp(EncapsulatedTimeStamp encapsulatedTimeStamp) {
		// The argument must not be null; it is dereferenced without a check. The time stamp is
		// appended after all existing children.
		_constructionElement.appendChild(encapsulatedTimeStamp.getElement());
		XMLUtils.addReturnToElement(_constructionElement);
	}

	/**
	 * Method getXMLTimeStampLength
	 * 
	 * @return the number of XMLTimeStamp elements
	 */
	public int getXMLTimeStampLength() {
		return length(getBaseNamespace(), "XMLTimeStamp");
	}

	/**
	 * Method getXMLTimeStamp
	 * 
	 * @param index
	 * @return the XMLTimeStamp
	 * @throws XMLSignatureException
	 */
	public XMLTimeStamp getXMLTimeStamp(int index) throws XMLSignatureException {
		XMLTimeStamp result = null;

		try {
			Element elem = XMLUtils.selectNode(_constructionElement.getFirstChild(), getBaseNamespace(),
					"XMLTimeStamp", index);
			result = (elem == null) ? null : new XMLTimeStamp(elem, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}

		return result;
	}

	/**
	 * Method addXMLTimeStamp
	 *
	 * @param xmlTimeStamp
	 */
	public void addXMLTimeStamp(XMLTimeStamp xmlTimeStamp) {
		// The argument must not be null. The XMLTimeStamp is appended after all existing children,
		// so calling order sets document order.
		_constructionElement.appendChild(xmlTimeStamp.getElement());
		XMLUtils.addReturnToElement(_constructionElement);
	}
}
