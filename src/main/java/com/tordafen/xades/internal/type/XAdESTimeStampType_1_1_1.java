/*
 * Builds and reads a time-stamp element in the fixed 1.1.1 namespace. The constructor chosen
 * decides whether it holds one EncapsulatedTimeStamp or one XMLTimeStamp. HashDataInfo children
 * are added afterwards and are always placed in front of the existing children. Every lookup
 * hard-codes the namespace URI, and getBaseNamespace is overridden to return the same URI. Getters
 * scan the children from the first child and return null when no element matches.
 */
package com.tordafen.xades.internal.type;

import com.tordafen.xades.internal.type.impl.EncapsulatedTimeStamp;
import com.tordafen.xades.internal.type.impl.HashDataInfo;
import com.tordafen.xades.internal.type.impl.XMLTimeStamp;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Proxy for the XMLSchema type <code>XAdESTimeStampType</code> of the XAdES 1.1.1 namespace
 *
 */
public abstract class XAdESTimeStampType_1_1_1 extends XAdESElementProxy {

	static Log log = LogFactory.getLog(XAdESTimeStampType_1_1_1.class.getName());

	/**
	 * Constructor
	 *
	 * @param doc
	 * @param prefix
	 * @param encapsulatedTimeStamp
	 */
	public XAdESTimeStampType_1_1_1(Document doc, String prefix, EncapsulatedTimeStamp encapsulatedTimeStamp) {
		// The namespace is fixed here; a caller can choose only the prefix.
		super(doc, "http://uri.etsi.org/01903/v1.1.1#", prefix);
		XMLUtils.addReturnToElement(_constructionElement);

		// A null encapsulatedTimeStamp fails with a NullPointerException at getElement().
		_constructionElement.appendChild(encapsulatedTimeStamp.getElement());
		XMLUtils.addReturnToElement(_constructionElement);
	}

	/**
	 * Constructor
	 *
	 * @param doc
	 * @param prefix
	 * @param xmlTimeStamp
	 */
	public XAdESTimeStampType_1_1_1(Document doc, String prefix, XMLTimeStamp xmlTimeStamp) {
		super(doc, "http://uri.etsi.org/01903/v1.1.1#", prefix);
		XMLUtils.addReturnToElement(_constructionElement);

		_constructionElement.appendChild(xmlTimeStamp.getElement());
		XMLUtils.addReturnToElement(_constructionElement);
	}

	/**
	 * Constructor XAdESTimeStampType_1_1_1
	 *
	 * @param element
	 * @param uri
	 * @throws XMLSecurityException
	 */
	public XAdESTimeStampType_1_1_1(Element element, String uri) throws XMLSecurityException {
		super(element, uri);
	}

	/**
	 * Method getHashDataInfoLength
	 * 
	 * @return the number of HashDataInfo elements
	 */
	public int getHashDataInfoLength() {
		// Uses the same fixed URI that getBaseNamespace returns.
		return length("http://uri.etsi.org/01903/v1.1.1#", "HashDataInfo");
	}

	/**
	 * Method getHashDataInfo
	 * 
	 * @param index
	 * @return the HashDataInfo
	 * @throws XMLSignatureException
	 */
	public HashDataInfo getHashDataInfo(int index) throws XMLSignatureException {
		HashDataInfo result = null;
		try {
			// Because addHashDataInfo prepends, index 0 is the most recently added HashDataInfo.
			Element elem = XMLUtils.selectNode(_constructionElement.getFirstChild(), "http://uri.etsi.org/01903/v1.1.1#",
					"HashDataInfo", index);
			result = (elem == null) ? null : new HashDataInfo(elem, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}

		return result;
	}

	/**
	 * Method addHashDataInfo
	 *
	 * @param hashDataInfo
	 */
	public void addHashDataInfo(HashDataInfo hashDataInfo) {
		// Always the current first child, so each new HashDataInfo goes in front of everything
		// already present. For example, after construction the children are [break, ETS, break].
		// Adding A gives [break, A, break, ETS, break]. Adding B then gives [break, B, break, A,
		// ...]. The HashDataInfo elements therefore end up in reverse order of addition.
		Node nd = _constructionElement.getFirstChild();

		XMLUtils.addReturnBeforeChild(_constructionElement, nd);
		_constructionElement.insertBefore(hashDataInfo.getElement(), nd);
	}

	/**
	 * Method getEncapsulatedTimeStamp
	 * 
	 * @return the EncapsulatedTimeStamp
	 * @throws XMLSignatureException
	 */
	public EncapsulatedTimeStamp getEncapsulatedTimeStamp() throws XMLSignatureException {
		EncapsulatedTimeStamp result = null;
		try {
			// Always index 0, so only the first match is returned. For an instance built with an
			// XMLTimeStamp, the result is null.
			Element elem = XMLUtils.selectNode(_constructionElement.getFirstChild(), "http://uri.etsi.org/01903/v1.1.1#",
					"EncapsulatedTimeStamp", 0);
			result = (elem == null) ? null : new EncapsulatedTimeStamp(elem, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}

		return result;
	}

	/**
	 * Method getXMLTimeStamp
	 * 
	 * @param index
	 * @return the XMLTimeStamp at index
	 * @throws XMLSignatureException
	 */
	public XMLTimeStamp getXMLTimeStamp(int index) throws XMLSignatureException {
		XMLTimeStamp result = null;
		try {
			// Unlike the encapsulated getter, this takes an index. It returns null when there are
			// fewer matching children than the index requires.
			Element elem = XMLUtils.selectNode(_constructionElement.getFirstChild(), "http://uri.etsi.org/01903/v1.1.1#",
					"XMLTimeStamp", index);
			result = (elem == null) ? null : new XMLTimeStamp(elem, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}

		return result;
	}

	// BaseNamespace
	public String getBaseNamespace() {
		// Whatever element this proxy was built from, getBaseNamespace on this type yields the
		// 1.1.1 URI.
		return "http://uri.etsi.org/01903/v1.1.1#";
	}
}
