package com.tordafen.xades.internal.crl;

import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * OtherRef element: a reference to revocation data of another kind, held as any node.
 */
public class OtherRef extends XAdESElementProxy {

	/**
	 * The node is moved into this element and must be owned by doc. No line breaks are added
	 * around it: the text children of an OtherRef are read back as references.
	 */
	public OtherRef(Document doc, String namespace, String prefix, Node otherRefNode) {
		super(doc, namespace, prefix);
		_constructionElement.appendChild(otherRefNode);
	}

	public OtherRef(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	public String getBaseLocalName() {
		return XAdESConstants._TAG_OTHER_REF;
	}
}
