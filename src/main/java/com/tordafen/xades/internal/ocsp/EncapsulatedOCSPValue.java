/*
 * Wraps an EncapsulatedOCSPValue element, built from OCSP response bytes or read from a parsed
 * element. Encoding is inherited; this class only fixes the local name.
 */
package com.tordafen.xades.internal.ocsp;

import com.tordafen.xades.internal.type.EncapsulatedPKIDataType;
import com.tordafen.xades.internal.utils.XAdESConstants;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * EncapsulatedOCSPValue element: a DER encoded OCSP response, base64 encoded.
 */
public class EncapsulatedOCSPValue extends EncapsulatedPKIDataType {

	/**
	 * Namespace and prefix must be supplied; there is no default.
	 */
	public EncapsulatedOCSPValue(Document doc, String namespace, String prefix, byte[] value) {
		super(doc, namespace, prefix, value);
	}

	public EncapsulatedOCSPValue(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	public String getBaseLocalName() {
		return XAdESConstants._TAG_ENCAPSULATED_OCSP_VALUE;
	}
}
