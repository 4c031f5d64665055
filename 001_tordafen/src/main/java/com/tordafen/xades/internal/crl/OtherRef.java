package com.tordafen.xades.internal.crl;

import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * OtherRef element: a reference to revocation data of another kind, held as any node.
 */
public class OtherRef extends XAdESElementProxy {

	/**
	 * The node is moved into this element and must be owned by doc.
	 */
	public OtherRef(Document doc, String namespace, String prefix, Node otherRefNode) {
		super(doc, namespace, prefix);
		XMLUtils.addReturnToElement(_constructionElement);
		_constructionElement.appendChild(otherRefNode);
		XMLUtils.addReturnToElement(_constructionElement);
	}

	public OtherRef(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	public String getBaseLocalName() {
		return XAdESConstants._TAG_OTHER_REF;
	}
}
