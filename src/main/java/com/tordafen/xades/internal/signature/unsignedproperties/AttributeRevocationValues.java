package com.tordafen.xades.internal.signature.unsignedproperties;

import com.tordafen.xades.internal.type.RevocationValuesType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An element of the XAdES UnsignedSignatureProperties element.
 * <p>
 * It holds the revocation values of attribute authorities.
 */
public class AttributeRevocationValues extends RevocationValuesType {

	/**
	 * The constructor create an empty AttributeRevocationValues element.
	 *
	 * @param doc
	 * @param namespace
	 * @param prefix
	 */
	public AttributeRevocationValues(Document doc, String namespace, String prefix) {
		super(doc, namespace, prefix);
		// Unlike RevocationValues, this class appends a line break at creation. The first child
		// added later therefore starts on its own line.
		XMLUtils.addReturnToElement(_constructionElement);
	}

	/**
	 * The constructor reads the <CODE>AttributeRevocationValues</CODE> elements into a representation structure.
	 *
	 * @param element AttributeRevocationValues node to read in.
	 * @param BaseURI
	 * @throws XMLSecurityException
	 */
	public AttributeRevocationValues(Element element, String BaseURI) throws XMLSecurityException {
		// The existing element is parsed by RevocationValuesType. No line break is added when
		// reading.
		super(element, BaseURI);
	}

	/**
	 * Returns the Base local name of the element.
	 * <p>
	 * AttributeRevocationValues
	 *
	 * @return the Base local name of the element.
	 */
	@Override
	public String getBaseLocalName() {
		// Apart from the line break added at creation, this name is the only difference from
		// RevocationValues.
		return "AttributeRevocationValues";
	}
}
