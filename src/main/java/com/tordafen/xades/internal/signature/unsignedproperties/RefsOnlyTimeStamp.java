package com.tordafen.xades.internal.signature.unsignedproperties;

import com.tordafen.xades.internal.type.XAdESTimeStampType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An element of the XAdES UnsignedSignatureProperties element.
 * <p>
 * This element is a timestamp of the referenced verification data, attesting that they existed when time stamped.
 */
public class RefsOnlyTimeStamp extends XAdESTimeStampType {

	/**
	 * The constructor creates a RefsOnlyTimeStamp.
	 *
	 * @param doc
	 * @param namespace
	 * @param prefix
	 * @param canonicalizationMethodURI
	 */
	public RefsOnlyTimeStamp(Document doc, String namespace, String prefix, String canonicalizationMethodURI) {
		// Everything except the element name, including use of the canonicalization method URI,
		// comes from XAdESTimeStampType.
		super(doc, namespace, prefix, canonicalizationMethodURI);
	}

	/**
	 * The constructor reads the <CODE>RefsOnlyTimeStamp</CODE> elements into a representation structure.
	 *
	 * @param element RefsOnlyTimeStamp node to read in.
	 * @param BaseURI
	 * @throws XMLSecurityException
	 */
	public RefsOnlyTimeStamp(Element element, String BaseURI) throws XMLSecurityException {
		// The existing element is parsed by XAdESTimeStampType.
		super(element, BaseURI);
	}

	/**
	 * Returns the Base local name of the element.
	 * <p>
	 * RefsOnlyTimeStamp
	 *
	 * @return the Base local name of the element RefsOnlyTimeStamp.
	 */
	@Override
	public String getBaseLocalName() {
		// This name is the only thing separating this class from the other timestamp classes built
		// on XAdESTimeStampType.
		return "RefsOnlyTimeStamp";
	}
}
