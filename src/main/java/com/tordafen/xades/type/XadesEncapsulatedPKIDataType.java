/*
 * Holds the byte content of an encapsulated PKI data element, plus an optional id and encoding,
 * and turns it into a DOM element proxy. Subclasses decide which concrete element is built by
 * implementing newElementInstance. toElementProxy creates that element from the content and then
 * applies the id and encoding. The protected constructor reads all three values back from an
 * already parsed element, so data can travel from parsed XML to this wrapper and back to XML.
 */
package com.tordafen.xades.type;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.type.EncapsulatedPKIDataType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

public abstract class XadesEncapsulatedPKIDataType implements XMLElementEncodable {
	private byte[] content;
	private String id;
	private String encoding;

	/**
	 * Id and encoding stay null until their setters are called. The array is stored as given, not
	 * copied, so later changes by the caller show up in the output.
	 */
	public XadesEncapsulatedPKIDataType(byte[] content) {
		this.content = content;
	}

	protected XadesEncapsulatedPKIDataType(EncapsulatedPKIDataType encapsulatedPKIDataType)
			throws XMLSignatureException {
		this.content = encapsulatedPKIDataType.getValue();
		this.id = encapsulatedPKIDataType.getId();
		this.encoding = encapsulatedPKIDataType.getEncoding();
	}

	public byte[] getContent() {
		return content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	protected abstract EncapsulatedPKIDataType newElementInstance(
			Document doc,
			String namespace,
			String prefix,
			byte[] content) throws XMLSignatureException;

	@Override
	public ElementProxy toElementProxy(Document doc, String namespace, String prefix)
			throws XMLSecurityException {
		// The content is fixed when the element is created. Id and encoding are applied
		// afterwards, and both setters are called even when the fields are null.
		EncapsulatedPKIDataType encapsulatedPKIDataType = newElementInstance(doc, namespace, prefix, this.content);
		encapsulatedPKIDataType.setId(this.id);
		encapsulatedPKIDataType.setEncoding(this.encoding);
		return encapsulatedPKIDataType;
	}
}
