/*
 * Certificate form of the encapsulated PKI data wrapper. Its only change is newElementInstance,
 * which makes the inherited toElementProxy build an EncapsulatedX509Certificate element.
 * getInstance is the way to wrap a parsed certificate element, because the constructor that takes
 * one is private.
 */
package com.tordafen.xades.type;

import com.tordafen.xades.internal.certificate.EncapsulatedX509Certificate;
import com.tordafen.xades.internal.type.EncapsulatedPKIDataType;

import org.apache.xml.security.signature.XMLSignatureException;
import org.w3c.dom.Document;

public class XadesEncapsulatedX509Certificate extends XadesEncapsulatedPKIDataType {
	public static XadesEncapsulatedX509Certificate getInstance(Object obj) throws XMLSignatureException {
		// An existing wrapper is returned as is. Null is also returned, since casting null
		// succeeds, so callers get null back rather than an exception.
		if (obj instanceof XadesEncapsulatedX509Certificate || obj == null)
			return (XadesEncapsulatedX509Certificate) obj;

		if (obj instanceof EncapsulatedX509Certificate)
			return new XadesEncapsulatedX509Certificate((EncapsulatedX509Certificate) obj);

		// Any other type, including other encapsulated PKI data elements, is rejected here.
		throw new IllegalArgumentException("Unknown object in factory.");
	}

	public XadesEncapsulatedX509Certificate(byte[] content) {
		super(content);
	}

	private XadesEncapsulatedX509Certificate(EncapsulatedX509Certificate encapsulatedX509Certificate)
			throws XMLSignatureException {
		super(encapsulatedX509Certificate);
	}

	@Override
	protected EncapsulatedPKIDataType newElementInstance(
			Document doc,
			String namespace,
			String prefix,
			byte[] content) throws XMLSignatureException {
		return new EncapsulatedX509Certificate(doc, namespace, prefix, content);
	}
}
