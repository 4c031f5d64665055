/*
 * Wraps a CRLValues element as a list of EncapsulatedCRLValue children. A new list is built in a
 * document and filled with addEncapsulatedCRLValue; a parsed list is read with getLength and item.
 * Only children in this element's own namespace are counted or returned, so getLength and item
 * always agree.
 */
package com.tordafen.xades.internal.crl;

import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * CRLValues element: a list of EncapsulatedCRLValue elements, kept in the order they are added.
 */
public class CRLValues extends XAdESElementProxy {

	public CRLValues(Document doc, String namespace, String prefix) {
		super(doc, namespace, prefix);
		// This leading line break, together with the one after each added value, puts every child
		// on its own line.
		XMLUtils.addReturnToElement(_constructionElement);
	}

	public CRLValues(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	public int getLength() {
		return length(getBaseNamespace(), XAdESConstants._TAG_ENCAPSULATED_CRL_VALUE);
	}

	/**
	 * @return the EncapsulatedCRLValue at the given index, or null if there is none
	 */
	public EncapsulatedCRLValue item(int index) throws XMLSignatureException {
		try {
			// Walks from the first child to the index'th EncapsulatedCRLValue in this namespace,
			// skipping text nodes and other elements.
			Element el = XMLUtils.selectNode(_constructionElement.getFirstChild(), getBaseNamespace(),
					XAdESConstants._TAG_ENCAPSULATED_CRL_VALUE, index);
			return (el == null) ? null : new EncapsulatedCRLValue(el, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	public void addEncapsulatedCRLValue(EncapsulatedCRLValue child) {
		// The child's element must belong to the same document; appending moves it into this list.
		_constructionElement.appendChild(child.getElement());
		XMLUtils.addReturnToElement(_constructionElement);
	}

	public String getBaseLocalName() {
		return XAdESConstants._TAG_CRL_VALUES;
	}
}
