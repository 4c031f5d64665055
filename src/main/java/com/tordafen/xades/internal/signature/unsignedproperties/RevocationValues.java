package com.tordafen.xades.internal.signature.unsignedproperties;

import com.tordafen.xades.internal.type.RevocationValuesType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An element of the XAdES UnsignedSignatureProperties element.
 * <p>
 * It holds the revocation values on which the signature depends.
 */
public class RevocationValues extends RevocationValuesType {

	/**
	 * The constructor create an empty RevocationValues element.
	 *
	 * @param doc
	 * @param namespace
	 * @param prefix
	 */
	public RevocationValues(Document doc, String namespace, String prefix) {
		// Starts empty. Unlike AttributeRevocationValues, no line break is added at creation.
		super(doc, namespace, prefix);
	}

	/**
	 * The constructor reads the <CODE>RevocationValues</CODE> elements into a representation structure.
	 *
	 * @param element RevocationValues node to read in.
	 * @param BaseURI
	 * @throws XMLSecurityException
	 */
	public RevocationValues(Element element, String BaseURI) throws XMLSecurityException {
		// The existing element is parsed by RevocationValuesType.
		super(element, BaseURI);
	}

	/**
	 * Returns the Base local name of the element.
	 * <p>
	 * RevocationValues
	 *
	 * @return the Base local name of the element.
	 */
	@Override
	public String getBaseLocalName() {
		// This name is the main difference from AttributeRevocationValues, which shares the same
		// base type.
		return "RevocationValues";
	}
}
