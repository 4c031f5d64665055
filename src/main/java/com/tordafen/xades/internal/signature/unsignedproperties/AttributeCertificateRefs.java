package com.tordafen.xades.internal.signature.unsignedproperties;

import com.tordafen.xades.internal.certificate.CertRefs;
import com.tordafen.xades.internal.type.CompleteCertificateRefsType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An element of the XAdES UnsignedSignatureProperties element.
 * <p>
 * This element contains references to attribute certificates used to support a signature.
 */
public class AttributeCertificateRefs extends CompleteCertificateRefsType {

	/**
	 * The constructor create an Unsigned AttributeCertificateRefs element holding the given references.
	 *
	 * @param doc
	 * @param namespace
	 * @param prefix
	 * @param certrefs
	 */
	public AttributeCertificateRefs(Document doc, String namespace, String prefix, CertRefs certrefs) {
		// The given CertRefs are passed unchanged to CompleteCertificateRefsType.
		// CompleteCertificateRefs is built the same way.
		super(doc, namespace, prefix, certrefs);
	}

	/**
	 * The constructor reads the <CODE>AttributeCertificateRefs</CODE> elements into a representation structure.
	 *
	 * @param element AttributeCertificateRefs node to read in.
	 * @param BaseURI
	 * @throws XMLSecurityException
	 */
	public AttributeCertificateRefs(Element element, String BaseURI) throws XMLSecurityException {
		// The existing element is parsed by CompleteCertificateRefsType.
		super(element, BaseURI);
	}

	/**
	 * Returns the Base local name of the element.
	 * <p>
	 * AttributeCertificateRefs
	 *
	 * @return the Base local name of the element.
	 */
	@Override
	public String getBaseLocalName() {
		// This name alone separates this class from CompleteCertificateRefs, which shares the same
		// base type and constructor arguments.
		return "AttributeCertificateRefs";
	}
}
