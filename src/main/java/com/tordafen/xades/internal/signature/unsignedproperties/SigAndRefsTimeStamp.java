package com.tordafen.xades.internal.signature.unsignedproperties;

import com.tordafen.xades.internal.type.XAdESTimeStampType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An element of the XAdES UnsignedSignatureProperties element.
 * <p>
 * This element is a timestamp of the signature value together with the referenced verification data, attesting that
 * both existed when time stamped.
 */
public class SigAndRefsTimeStamp extends XAdESTimeStampType {

	/**
	 * The constructor creates a SigAndRefsTimeStamp.
	 *
	 * @param doc
	 * @param namespace
	 * @param prefix
	 * @param canonicalizationMethodURI
	 */
	public SigAndRefsTimeStamp(Document doc, String namespace, String prefix, String canonicalizationMethodURI) {
		// Everything except the element name, including use of the canonicalization method URI,
		// comes from XAdESTimeStampType.
		super(doc, namespace, prefix, canonicalizationMethodURI);
	}

	/**
	 * The constructor reads the <CODE>SigAndRefsTimeStamp</CODE> elements into a representation structure.
	 *
	 * @param element SigAndRefsTimeStamp node to read in.
	 * @param BaseURI
	 * @throws XMLSecurityException
	 */
	public SigAndRefsTimeStamp(Element element, String BaseURI) throws XMLSecurityException {
		// The existing element is parsed by XAdESTimeStampType.
		super(element, BaseURI);
	}

	/**
	 * Returns the Base local name of the element.
	 * <p>
	 * SigAndRefsTimeStamp
	 *
	 * @return the Base local name of the element SigAndRefsTimeStamp.
	 */
	@Override
	public String getBaseLocalName() {
		// This name alone separates this class from the other timestamp classes built on
		// XAdESTimeStampType.
		return "SigAndRefsTimeStamp";
	}
}
