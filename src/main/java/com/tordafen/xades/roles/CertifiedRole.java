package com.tordafen.xades.roles;

import com.tordafen.xades.type.EncapsulatedPKIDataType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A CertifiedRole element, holding the encoded data of a role as
 * encapsulated PKI data.
 * 
 */
public class CertifiedRole extends EncapsulatedPKIDataType {

	/**
	 * Takes raw encoded bytes. The other constructor takes text that is already Base64.
	 */
	public CertifiedRole(Document doc, byte[] value) {
		super(doc, value);
	}

	public CertifiedRole(Document doc, String base64Value) {
		super(doc, base64Value);
	}

	public CertifiedRole(Element element, String baseURI)
			throws XMLSecurityException {
		super(element, baseURI);
	}

	/**
	 * Local name this element is created and matched under; the content is encapsulated PKI data.
	 */
	@Override
	public String getBaseLocalName() {
		return "CertifiedRole";
	}
}
