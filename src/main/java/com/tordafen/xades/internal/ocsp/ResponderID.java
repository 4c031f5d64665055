package com.tordafen.xades.internal.ocsp;

import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.xml.security.exceptions.Base64DecodingException;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.Base64;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * ResponderID element: the OCSP responder, either by name (ByName) or by the hash of its key
 * (ByKey, base64).
 */
public class ResponderID extends XAdESElementProxy {

	public ResponderID(Document doc, String namespace, String prefix, String byName) {
		super(doc, namespace, prefix);
		XMLUtils.addReturnToElement(_constructionElement);
		addTextElement(byName, XAdESConstants._TAG_BY_NAME);
	}

	public ResponderID(Document doc, String namespace, String prefix, byte[] byKey) {
		super(doc, namespace, prefix);
		XMLUtils.addReturnToElement(_constructionElement);
		addTextElement(Base64.encode(byKey), XAdESConstants._TAG_BY_KEY);
	}

	public ResponderID(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	/**
	 * @return the responder name, or null when the responder is given by key
	 */
	public String getName() {
		return getTextFromChildElement(XAdESConstants._TAG_BY_NAME, getBaseNamespace());
	}

	/**
	 * @return the key hash, or null when the responder is given by name
	 */
	public byte[] getKey() throws Base64DecodingException {
		String key = getTextFromChildElement(XAdESConstants._TAG_BY_KEY, getBaseNamespace());
		return (key == null) ? null : Base64.decode(key);
	}

	public String getBaseLocalName() {
		return XAdESConstants._TAG_RESPONDER_ID;
	}
}
