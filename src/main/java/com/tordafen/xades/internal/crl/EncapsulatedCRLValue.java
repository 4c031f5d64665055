/*
 * Wraps an EncapsulatedCRLValue element, built from CRL bytes or read from a parsed element.
 * Encoding is inherited; this class only fixes the local name.
 */
package com.tordafen.xades.internal.crl;

import com.tordafen.xades.internal.type.EncapsulatedPKIDataType;
import com.tordafen.xades.internal.utils.XAdESConstants;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * EncapsulatedCRLValue element: a DER encoded CRL, base64 encoded.
 */
public class EncapsulatedCRLValue extends EncapsulatedPKIDataType {

	/**
	 * Namespace and prefix must be supplied; there is no default.
	 */
	public EncapsulatedCRLValue(Document doc, String namespace, String prefix, byte[] value) {
		super(doc, namespace, prefix, value);
	}

	public EncapsulatedCRLValue(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	public String getBaseLocalName() {
		return XAdESConstants._TAG_ENCAPSULATED_CRL_VALUE;
	}
}
