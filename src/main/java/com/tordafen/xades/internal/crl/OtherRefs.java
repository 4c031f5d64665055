/*
 * Wraps an OtherRefs element as a list of OtherRef children. A new list is built in a document and
 * filled with addOtherRef; a parsed list is read with getLength and item. Only children in this
 * element's own namespace are counted or returned.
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
 * OtherRefs element: a list of OtherRef elements, kept in the order they are added.
 */
public class OtherRefs extends XAdESElementProxy {

	public OtherRefs(Document doc, String namespace, String prefix) {
		super(doc, namespace, prefix);
		// This leading line break, together with the one after each added child, puts every
		// OtherRef on its own line. The OtherRef elements themselves add none inside.
		XMLUtils.addReturnToElement(_constructionElement);
	}

	public OtherRefs(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	public int getLength() {
		return length(getBaseNamespace(), XAdESConstants._TAG_OTHER_REF);
	}

	/**
	 * @return the OtherRef at the given index, or null if there is none
	 */
	public OtherRef item(int index) throws XMLSignatureException {
		try {
			// Walks from the first child to the index'th OtherRef in this namespace, skipping the
			// line-break text nodes between entries.
			Element el = XMLUtils.selectNode(_constructionElement.getFirstChild(), getBaseNamespace(),
					XAdESConstants._TAG_OTHER_REF, index);
			return (el == null) ? null : new OtherRef(el, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	public void addOtherRef(OtherRef child) {
		// The child's element must belong to the same document; appending moves it into this list.
		_constructionElement.appendChild(child.getElement());
		XMLUtils.addReturnToElement(_constructionElement);
	}

	public String getBaseLocalName() {
		return XAdESConstants._TAG_OTHER_REFS;
	}
}
