package com.tordafen.xades.internal.signature.unsignedproperties;

import com.tordafen.xades.internal.type.CompleteRevocationRefsType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An element of the XAdES UnsignedSignatureProperties element.
 * <p>
 * This element contains references to revocation data of attribute authorities used to support a signature.
 */
public class AttributeRevocationRefs extends CompleteRevocationRefsType {

	/**
	 * The constructor create an empty AttributeRevocationRefs element.
	 *
	 * @param doc
	 * @param namespace
	 * @param prefix
	 */
	public AttributeRevocationRefs(Document doc, String namespace, String prefix) {
		// Starts empty. Structure and content handling come from CompleteRevocationRefsType, which
		// CompleteRevocationRefs shares.
		super(doc, namespace, prefix);
	}

	/**
	 * The constructor reads the <code>AttributeRevocationRefs</code> elements into a representation structure.
	 *
	 * @param element AttributeRevocationRefs node to read in.
	 * @param BaseURI base for the document
	 * @throws XMLSecurityException
	 */
	public AttributeRevocationRefs(Element element, String BaseURI) throws XMLSecurityException {
		// The existing element is parsed by CompleteRevocationRefsType.
		super(element, BaseURI);
	}

	/**
	 * Returns the Base local name of the element.
	 * <p>
	 * AttributeRevocationRefs
	 *
	 * @return the Base local name of the element.
	 */
	@Override
	public String getBaseLocalName() {
		// This name is the only difference from CompleteRevocationRefs.
		return "AttributeRevocationRefs";
	}
}
