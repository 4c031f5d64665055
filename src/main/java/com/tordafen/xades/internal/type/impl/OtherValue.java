package com.tordafen.xades.internal.type.impl;

import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Dieses Klasse stellt ein OtherValue-Element dar.
 * Dieses Element kann verwendet werden, um einen Wert als Kommentar anzugeben (z.B. ein 
 * Datum, eine Garantiezeit etc.). Der OtherValue-Eintrag kann ein beliebiges Element
 * mit beliegibem Inhalt aufnehmen.
 */
public class OtherValue extends XAdESElementProxy {

	static Log log =
		LogFactory.getLog(OtherValue.class.getName());

	/**
	 * Element OtherValue
	 *
	 * @param doc
	 * @param namespace The parent node Namespace
	 * @param prefix  Prefix für die Namespace.
	 * @param otherValueNode Eindfügendes Element.
	 */
	public OtherValue(Document doc, String namespace, String prefix, Node otherValueNode) {
		// Same layout as OtherCertificate: a line break, the wrapped node, then another line
		// break.
		super(doc, namespace, prefix);
		XMLUtils.addReturnToElement(_constructionElement);
		// Any node may be wrapped. appendChild moves it from its current parent, and it must
		// belong to doc.
		_constructionElement.appendChild(otherValueNode);
		XMLUtils.addReturnToElement(_constructionElement);
	}

	/**
	 * Wraps an existing OtherValue element read from a document.
	 */
	public OtherValue(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	public String getBaseLocalName() {
		return "OtherValue";
	}

}
