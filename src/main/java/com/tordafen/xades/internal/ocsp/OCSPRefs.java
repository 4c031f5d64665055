/*
 * Wraps an OCSPRefs element as a list of OCSPRef children. A new list is built in a document and
 * filled with addOCSPRef; a parsed list is read with getLength and item. Only OCSPRef children in
 * this element's own namespace are counted or returned.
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
 * OCSPRefs element: a list of OCSPRef elements, kept in the order they are added.
 */
public class OCSPRefs extends XAdESElementProxy {

	public OCSPRefs(Document doc, String namespace, String prefix) {
		super(doc, namespace, prefix);
		// This leading line break, together with the one after each added OCSPRef, puts every
		// child on its own line.
		XMLUtils.addReturnToElement(_constructionElement);
	}

	public OCSPRefs(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	public int getLength() {
		return length(getBaseNamespace(), XAdESConstants._TAG_OCSP_REF);
	}

	/**
	 * @return the OCSPRef at the given index, or null if there is none
	 */
	public OCSPRef item(int index) throws XMLSignatureException {
		try {
			// Walks from the first child to the index'th OCSPRef in this namespace, zero-based.
			// For example, index 0 on an empty list gives null.
			Element el = XMLUtils.selectNode(_constructionElement.getFirstChild(), getBaseNamespace(),
					XAdESConstants._TAG_OCSP_REF, index);
			return (el == null) ? null : new OCSPRef(el, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	public void addOCSPRef(OCSPRef child) {
		// The child's element must belong to the same document; appending moves it into this list.
		_constructionElement.appendChild(child.getElement());
		XMLUtils.addReturnToElement(_constructionElement);
	}

	public String getBaseLocalName() {
		return XAdESConstants._TAG_OCSP_REFS;
	}
}
