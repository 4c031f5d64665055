package com.tordafen.xades.internal.type.impl;

import com.tordafen.xades.internal.type.EncapsulatedPKIDataType;
import com.tordafen.xades.internal.utils.XAdESConstants;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds a time stamp as encapsulated content. EncapsulatedPKIDataType handles the content, and
 * this class only supplies the element name.
 */
public class EncapsulatedTimeStamp extends EncapsulatedPKIDataType {

	/** XAdES 1.3.2 namespace, no prefix. */
	public EncapsulatedTimeStamp(Document doc, byte[] encapsulatedTimeStampBytes) {
		this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, encapsulatedTimeStampBytes);
	}

	/**
	 * Konstruktur
	 *
	 * @param doc Das Dokumentenobjekt des umgebenen XML-Dokuments.
	 * @param namespace Namespace des Parent-Elements, das das einzufügende Element umschließen
	 *                     wird.
	 * @param prefix Prefix des übergeordneten Elements.
	 * @param encapsulatedTimeStampBytes Inhalt des einzufügenden Element als Byte-Array.
	 */
	public EncapsulatedTimeStamp(Document doc, String namespace, String prefix, byte[] encapsulatedTimeStampBytes) {
		// Use this overload for raw bytes. Encoding is left to the superclass.
		super(doc, namespace, prefix, encapsulatedTimeStampBytes);
	}

	/**
	 * Konstruktur
	 *
	 * @param doc Das Dokumentenobjekt des umgebenen XML-Dokuments.
	 * @param namespace Namespace des Parent-Elements, das das einzufügende Element umschließen
	 *                     wird.
	 * @param prefix Prefix des übergeordneten Elements.
	 * @param encapsulatedTimeStampBase64String Inhalt des einzufügenden Elements als base64-String.
	 */
	public EncapsulatedTimeStamp(
		Document doc,
		String namespace,
		String prefix,
		String encapsulatedTimeStampBase64String
	) {
		// Use this overload when the time stamp is already base64 text, so that it is not encoded
		// a second time.
		super(doc, namespace, prefix, encapsulatedTimeStampBase64String);
	}

	/**
	 * Wraps an existing EncapsulatedTimeStamp element read from a document.
	 */
	public EncapsulatedTimeStamp(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	public String getBaseLocalName() {
		return "EncapsulatedTimeStamp";
	}

}
