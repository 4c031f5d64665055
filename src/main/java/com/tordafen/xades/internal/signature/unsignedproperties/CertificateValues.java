package com.tordafen.xades.internal.signature.unsignedproperties;

import com.tordafen.xades.internal.type.CertificateValuesType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An element of the XAdES UnsignedSignatureProperties element.
 * <p>
 * It holds the certificate values on which the signature depends.
 */
public class CertificateValues extends CertificateValuesType {

	/**
	 * The constructor create an empty CertificateValues.
	 *
	 * @param doc
	 * @param namespace
	 * @param prefix
	 */
	public CertificateValues(Document doc, String namespace, String prefix) {
		// Starts empty. Structure and content handling come from CertificateValuesType, which
		// AttrAuthoritiesCertValues shares.
		super(doc, namespace, prefix);
	}

	/**
	 * The constructor reads the <CODE>CertificateValues</CODE> elements into a representation structure.
	 *
	 * @param element CertificateValues node to read in.
	 * @param BaseURI
	 * @throws XMLSecurityException
	 */
	public CertificateValues(Element element, String BaseURI) throws XMLSecurityException {
		// The existing element is parsed by CertificateValuesType.
		super(element, BaseURI);
	}

	/**
	 * Returns the Base local name of the element CertificateValues.
	 *
	 * @return the Base local name of the element CertificateValues.
	 */
	@Override
	public String getBaseLocalName() {
		// This name alone separates this class from AttrAuthoritiesCertValues.
		return "CertificateValues";
	}
}
