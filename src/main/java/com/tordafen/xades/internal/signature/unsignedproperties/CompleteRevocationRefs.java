package com.tordafen.xades.internal.signature.unsignedproperties;

import com.tordafen.xades.internal.type.CompleteRevocationRefsType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An element of the XAdES UnsignedSignatureProperties element.
 * <p>
 * Element which contains references to revocation data used to support a signature.
 */
public class CompleteRevocationRefs extends CompleteRevocationRefsType {

	/**
	 * The constructor create an empty <CODE>CompleteRevocationRefs</CODE> element.
	 *
	 * @param doc
	 * @param namespace
	 * @param prefix
	 */
	public CompleteRevocationRefs(Document doc, String namespace, String prefix) {
		// Starts empty. Structure and content handling come from CompleteRevocationRefsType.
		super(doc, namespace, prefix);
	}

	/**
	 * The constructor reads the <code>CompleteRevocationRefs</code> elements into a representation structure.
	 *
	 * @param element
	 * @param BaseURI
	 * @throws XMLSecurityException
	 */
	public CompleteRevocationRefs(Element element, String BaseURI) throws XMLSecurityException {
		// The existing element is parsed by CompleteRevocationRefsType.
		super(element, BaseURI);
	}

	/**
	 * Returns the Base local name of the element.
	 * <p>
	 * CompleteRevocationRefs
	 *
	 * @return the Base local name of the element.
	 */
	@Override
	public String getBaseLocalName() {
		// This name alone separates this class from AttributeRevocationRefs.
		return "CompleteRevocationRefs";
	}
}
