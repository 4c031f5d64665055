package com.tordafen.xades.internal.type.impl;

import com.tordafen.xades.internal.type.DigestAlgAndValueType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Dieses Klasse repräsentiert das DigestAlgAndValue-Element des XAdES-Schemas.
 */
public class DigestAlgAndValue extends DigestAlgAndValueType {
	/**
	 * Konstruktur
	 *
	 * @param doc Das Dokumentenobjekt des umgebenen XML-Dokuments.
	 * @param namespace Der Namespace des Parent-Elements, das das einzufügende Element
	 *                     umschließt.
	 * @param prefix Der Namespace-Url des Parent-Elements.
	 * @param messageDigestAlgorithm String mit der gewünschten Signaturmethode (z.B.
	 *            DIGEST_SHA1).
	 * @param digestValue The digest value (as bytes, not the base64 string)
	 * @throws XMLSignatureException
	 *
	 * @see org.apache.xml.security.algorithms.MessageDigestAlgorithm */
	public DigestAlgAndValue(
		Document doc,
		String namespace,
		String prefix,
		String messageDigestAlgorithm,
		byte[] digestValue)
		throws XMLSignatureException {
		// The algorithm URI and the raw digest bytes go straight to DigestAlgAndValueType. This
		// class only fixes the element name.
		super(doc, namespace, prefix, messageDigestAlgorithm, digestValue);
	}

	/**
	 * Wraps an existing DigestAlgAndValue element read from a document.
	 */
	public DigestAlgAndValue(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	/**
	 * The same name is used both when creating the element and when reading it.
	 */
	public String getBaseLocalName() {
		return "DigestAlgAndValue";
	}

}
