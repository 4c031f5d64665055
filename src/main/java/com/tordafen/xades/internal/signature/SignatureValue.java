/*
 * Holds a signature's raw bytes as Base64 text inside a SignatureValue element in the XML
 * Signature namespace. setValue clears the element and writes the encoded text, getValue decodes
 * it back, and setId registers an Id so lookups by that id can find the element.
 */
package com.tordafen.xades.internal.signature;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.Base64DecodingException;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.Base64;
import org.apache.xml.security.utils.IdResolver;
import org.apache.xml.security.utils.SignatureElementProxy;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SignatureValue extends SignatureElementProxy {

	static Class signatureValueClass;

	static Log log = LogFactory.getLog((signatureValueClass == null ? (signatureValueClass = classForName("com.tordafen.xades.internal.signature.SignatureValue")) : signatureValueClass).getName());

	public SignatureValue(Document doc) {
		super(doc);
		// The element is created in the XML Signature namespace, unlike the XAdES-namespace
		// elements that the sibling classes build.
		this._constructionElement = XMLUtils.createElementInSignatureSpace(this._doc, "SignatureValue");
	}

	public SignatureValue(Element element, String baseURI) throws XMLSecurityException {
		super(element, baseURI);
	}

	public void setId(String id) {
		// The resolver keys its id map weakly by the first id string registered; setting an equal
		// id again would replace the attribute's string and let that entry be collected.
		if (id != null && !id.equals(getId())) {
			this._constructionElement.setAttributeNS(null, "Id", id);
			IdResolver.registerElementById(this._constructionElement, id);
		}
	}

	public String getId() {
		return this._constructionElement.getAttributeNS(null, "Id");
	}

	public byte[] getValue() throws XMLSignatureException {
		try {
			// Decodes the element's text content; text that is not valid Base64 surfaces as
			// XMLSignatureException with the decoding error as its cause.
			return Base64.decode(getTextFromTextChild());
		} catch (Base64DecodingException exception) {
			throw new XMLSignatureException("empty", exception);
		}
	}

	public void setValue(byte[] bytes) {
		{
			// Clears the old text first, so a second setValue replaces the value instead of adding
			// to it.
			while (this._constructionElement.hasChildNodes())
				this._constructionElement.removeChild(this._constructionElement.getFirstChild());

			String base64codedValue = Base64.encode(bytes);

			// values longer than one line are placed on their own lines
			if (base64codedValue.length() > 76)
				base64codedValue = "\n" + base64codedValue + "\n";
			addText(base64codedValue);
		}
	}

	public String getBaseLocalName() {
		return "SignatureValue";
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException exception) {
			// Lets the static logger initializer use this without handling a checked exception.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
		}
	}
}
