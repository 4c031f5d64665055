package com.tordafen.xades;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

/**
 * Encode to an XML element
 *
 */
public interface XMLElementEncodable {

	/**
	 * Return it as an element proxy
	 *
	 */
	ElementProxy toElementProxy(Document document, String namespace, String prefix) throws XMLSecurityException;
}
