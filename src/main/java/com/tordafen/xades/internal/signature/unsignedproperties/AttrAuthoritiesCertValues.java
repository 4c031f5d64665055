package com.tordafen.xades.internal.signature.unsignedproperties;

import com.tordafen.xades.internal.type.CertificateValuesType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An element of the XAdES UnsignedSignatureProperties element.
 * <p>
 * It holds the certificate values of attribute authorities.
 */
public class AttrAuthoritiesCertValues extends CertificateValuesType {

	/**
	 * The constructor create an empty AttrAuthoritiesCertValues.
	 *
	 * @param doc
	 * @param namespace
	 * @param prefix
	 */
	public AttrAuthoritiesCertValues(Document doc, String namespace, String prefix) {
		// Structure and content handling come from CertificateValuesType, which CertificateValues
		// shares.
		super(doc, namespace, prefix);
	}

	/**
	 * The constructor reads the <code>AttrAuthoritiesCertValues</code> elements into a representation structure.
	 *
	 * @param element AttrAuthoritiesCertValues node to read in.
	 * @param BaseURI
	 * @throws XMLSecurityException
	 */
	public AttrAuthoritiesCertValues(Element element, String BaseURI) throws XMLSecurityException {
		// The existing element is parsed by CertificateValuesType.
		super(element, BaseURI);
	}

	/**
	 * Returns the Base local name of the element.
	 * <p>
	 * AttrAuthoritiesCertValues
	 *
	 * @return the Base local name of the element.
	 */
	@Override
	public String getBaseLocalName() {
		// This name is the only difference from CertificateValues, which has the same base type.
		return "AttrAuthoritiesCertValues";
	}
}
