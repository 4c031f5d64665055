/*
 * Wraps a CRLRefs element as a list of CRLRef children. A new list is built in a document and
 * filled with addCRLRef; a parsed list is read with getLength and item. Only CRLRef children in
 * this element's own namespace are counted or returned.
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
 * CRLRefs element: a list of CRLRef elements, kept in the order they are added.
 */
public class CRLRefs extends XAdESElementProxy {

	public CRLRefs(Document doc, String namespace, String prefix) {
		super(doc, namespace, prefix);
		// This leading line break, together with the one added after each CRLRef, puts each child
		// on its own line.
		XMLUtils.addReturnToElement(_constructionElement);
	}

	public CRLRefs(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	public int getLength() {
		// Counts only CRLRef children in this element's namespace, so text nodes and foreign
		// elements do not shift the count.
		return length(getBaseNamespace(), XAdESConstants._TAG_CRL_REF);
	}

	/**
	 * @return the CRLRef at the given index, or null if there is none
	 */
	public CRLRef item(int index) throws XMLSignatureException {
		try {
			// Walks from the first child to the index'th CRLRef in this namespace, zero-based. For
			// example, index 2 with two entries gives null.
			Element el = XMLUtils.selectNode(_constructionElement.getFirstChild(), getBaseNamespace(),
					XAdESConstants._TAG_CRL_REF, index);
			return (el == null) ? null : new CRLRef(el, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	public void addCRLRef(CRLRef child) {
		_constructionElement.appendChild(child.getElement());
		XMLUtils.addReturnToElement(_constructionElement);
	}

	public String getBaseLocalName() {
		return XAdESConstants._TAG_CRL_REFS;
	}
}
