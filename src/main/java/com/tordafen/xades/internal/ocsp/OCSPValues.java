/*
 * Wraps an OCSPValues element as an ordered list of EncapsulatedOCSPValue children in the base
 * namespace. The building constructor starts an empty element, addEncapsulatedOCSPValue appends
 * values in call order, and getLength and item read them back by zero-based position.
 */
package com.tordafen.xades.internal.ocsp;

import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * OCSPValues element: a list of EncapsulatedOCSPValue elements, kept in the order they are added.
 */
public class OCSPValues extends XAdESElementProxy {

	public OCSPValues(Document doc, String namespace, String prefix) {
		super(doc, namespace, prefix);
		XMLUtils.addReturnToElement(_constructionElement);
	}

	public OCSPValues(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	public int getLength() {
		return length(getBaseNamespace(), XAdESConstants._TAG_ENCAPSULATED_OCSP_VALUE);
	}

	/**
	 * @return the EncapsulatedOCSPValue at the given index, or null if there is none
	 */
	public EncapsulatedOCSPValue item(int index) throws XMLSignatureException {
		try {
			// selectNode starts at the first child and walks its siblings, counting only
			// EncapsulatedOCSPValue elements, so newline text nodes do not shift indexes; with two
			// values, index 2 finds no match and yields null.
			Element el = XMLUtils.selectNode(_constructionElement.getFirstChild(), getBaseNamespace(),
					XAdESConstants._TAG_ENCAPSULATED_OCSP_VALUE, index);
			return (el == null) ? null : new EncapsulatedOCSPValue(el, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	public void addEncapsulatedOCSPValue(EncapsulatedOCSPValue child) {
		_constructionElement.appendChild(child.getElement());
		// The newline after each appended value puts every value on its own line when serialized.
		XMLUtils.addReturnToElement(_constructionElement);
	}

	public String getBaseLocalName() {
		return XAdESConstants._TAG_OCSP_VALUES;
	}
}
