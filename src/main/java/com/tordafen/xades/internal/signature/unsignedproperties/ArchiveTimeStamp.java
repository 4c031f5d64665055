package com.tordafen.xades.internal.signature.unsignedproperties;

import com.tordafen.xades.internal.type.XAdESTimeStampType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An element of the XAdES UnsignedSignatureProperties element.
 * <p>
 * This element is a timestamp designed to protect the elements inside the signature, forming long term XAdES
 * signatures.
 */
public class ArchiveTimeStamp extends XAdESTimeStampType {

	/**
	 * The constructor creates an ArchiveTimeStamp.
	 *
	 * @param doc The document where the ArchiveTimeStamp is going to be placed.
	 * @param namespace
	 * @param prefix
	 * @param canonicalizationMethodURI
	 */
	public ArchiveTimeStamp(Document doc, String namespace, String prefix, String canonicalizationMethodURI) {
		// Everything except the element name comes from XAdESTimeStampType, including how the
		// canonicalization method URI is used.
		super(doc, namespace, prefix, canonicalizationMethodURI);
	}

	/**
	 * The constructor reads the <CODE>ArchiveTimeStamp</CODE> elements into a representation structure.
	 *
	 * @param element ArchiveTimeStamp node to read in.
	 * @param BaseURI
	 * @throws XMLSecurityException
	 */
	public ArchiveTimeStamp(Element element, String BaseURI) throws XMLSecurityException {
		// Parsing of the existing element is left entirely to XAdESTimeStampType.
		super(element, BaseURI);
	}

	/**
	 * Returns the Base local name of the element.
	 * <p>
	 * ArchiveTimeStamp
	 *
	 * @return the Base local name of the element ArchiveTimeStamp.
	 */
	@Override
	public String getBaseLocalName() {
		// Several timestamp classes share XAdESTimeStampType. This name is the only thing that
		// sets this one apart, so it must stay exactly ArchiveTimeStamp.
		return "ArchiveTimeStamp";
	}
}
