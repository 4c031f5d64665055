package com.tordafen.xades.internal.signature.unsignedproperties;

import com.tordafen.xades.internal.certificate.CertRefs;
import com.tordafen.xades.internal.type.CompleteCertificateRefsType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An element of the XAdES UnsignedSignatureProperties element.
 * <p>
 * This element contains references to certificates used to support a signature.
 */
public class CompleteCertificateRefs extends CompleteCertificateRefsType {

	/**
	 * The constructor create a CompleteCertificateRefs element holding the given references.
	 *
	 * @param doc
	 * @param namespace
	 * @param prefix
	 * @param certrefs
	 */
	public CompleteCertificateRefs(Document doc, String namespace, String prefix, CertRefs certrefs) {
		// The given CertRefs are passed unchanged to CompleteCertificateRefsType, the same as in
		// AttributeCertificateRefs.
		super(doc, namespace, prefix, certrefs);
	}

	/**
	 * The constructor reads the <CODE>CompleteCertificateRefs</CODE> elements into a representation structure.
	 *
	 * @param element CompleteCertificateRefs node to read in.
	 * @param BaseURI
	 * @throws XMLSecurityException
	 */
	public CompleteCertificateRefs(Element element, String BaseURI) throws XMLSecurityException {
		// The existing element is parsed by CompleteCertificateRefsType.
		super(element, BaseURI);
	}

	/**
	 * Returns the Base local name of the element.
	 * <p>
	 * CompleteCertificateRefs
	 *
	 * @return the Base local name of the element.
	 */
	@Override
	public String getBaseLocalName() {
		// This name is the only difference from AttributeCertificateRefs.
		return "CompleteCertificateRefs";
	}
}
