/*
 * Wraps an arbitrary caller-supplied node inside a new OtherCertificate element, or wraps such an
 * element already in a document. The building constructor places the node between two return text
 * nodes added by XMLUtils.addReturnToElement, so the child stands on its own line.
 */
package com.tordafen.xades.internal.type.impl;

import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OtherCertificate extends XAdESElementProxy {

	static Log log =
		LogFactory.getLog(OtherCertificate.class.getName());

	/**
	 * Element OtherCertificate
	 *
	 * @param doc
	 * @param namespace The parent node Namespace
	 * @param prefix  Prefix für die Namespace.
	 * @param otherCertificateNode Eindfügendes Element.
	 */
	public OtherCertificate(Document doc, String namespace, String prefix, Node otherCertificateNode) {
		super(doc, namespace, prefix);
		XMLUtils.addReturnToElement(_constructionElement);
		// appendChild moves the node. The node must belong to doc, otherwise the DOM raises
		// WRONG_DOCUMENT_ERR.
		_constructionElement.appendChild(otherCertificateNode);
		XMLUtils.addReturnToElement(_constructionElement);
	}

	public OtherCertificate(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	public String getBaseLocalName() {
		return "OtherCertificate";
	}

}
