package com.tordafen.xades.internal.signature.unsignedproperties;

import com.tordafen.xades.internal.type.XAdESTimeStampType;
import com.tordafen.xades.internal.utils.XAdESConstants;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An element of the XAdES UnsignedSignatureProperties element.
 * <p>
 * This element is a timestamp of the signature value.
 */
public class SignatureTimeStamp extends XAdESTimeStampType implements ISignatureTimeStamp {

	/** XAdES 1.3.2 namespace, no prefix. */
	public SignatureTimeStamp(Document doc) {
		this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, null);
	}

	/**
	 * The constructor create an empty SignatureTimeStamp element.
	 *
	 * @param doc
	 * @param namespace
	 * @param prefix
	 * @param canonicalizationMethodURI
	 */
	public SignatureTimeStamp(Document doc, String namespace, String prefix, String canonicalizationMethodURI) {
		// Implementing ISignatureTimeStamp lets callers handle this class and
		// SignatureTimeStamp_1_1_1 through one type.
		super(doc, namespace, prefix, canonicalizationMethodURI);
	}

	/**
	 * The constructor reads the <CODE>SignatureTimeStamp</CODE> elements into a representation structure.
	 *
	 * @param element SignatureTimeStamp node to read in.
	 * @param BaseURI
	 * @throws XMLSecurityException
	 */
	public SignatureTimeStamp(Element element, String BaseURI) throws XMLSecurityException {
		// The existing element is parsed by XAdESTimeStampType.
		super(element, BaseURI);
	}

	/**
	 * Returns the Base local name of the element.
	 * <p>
	 * SignatureTimeStamp
	 *
	 * @return the Base local name of the element.
	 */
	@Override
	public String getBaseLocalName() {
		// SignatureTimeStamp_1_1_1 uses the same name. The two differ in base type, so the name
		// alone does not show which form an element has.
		return "SignatureTimeStamp";
	}
}
