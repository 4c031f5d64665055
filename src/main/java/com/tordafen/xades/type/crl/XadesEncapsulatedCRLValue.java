/*
 * Wraps the raw bytes of an encoded CRL as an EncapsulatedCRLValue element. It extends
 * XadesEncapsulatedPKIDataType and adds two things: a factory that adapts parsed
 * EncapsulatedCRLValue elements, and an override of newElementInstance that creates the
 * CRL-specific element class from a document, namespace, prefix and byte value.
 */
package com.tordafen.xades.type.crl;

import com.tordafen.xades.internal.crl.EncapsulatedCRLValue;
import com.tordafen.xades.internal.type.EncapsulatedPKIDataType;
import com.tordafen.xades.type.XadesEncapsulatedPKIDataType;

import org.apache.xml.security.signature.XMLSignatureException;
import org.w3c.dom.Document;

/**
 * <p>
 * Java class for EncapsulatedCRLValueType complex type.
 * </p>
 * 
 * <p>
 * 
 * <pre>
 * &lt;complexType name="EncapsulatedCRLValueType">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>base64Binary">
 * 
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * </p>
 * 
 * 
 */
public class XadesEncapsulatedCRLValue extends XadesEncapsulatedPKIDataType {

	/**
	 * Passes null and existing instances through; parsed EncapsulatedCRLValue elements are copied
	 * through the parent's constructor, and other types throw IllegalArgumentException.
	 */
	public static XadesEncapsulatedCRLValue getInstance(Object o) throws XMLSignatureException {
		if (o == null || o instanceof XadesEncapsulatedCRLValue) {
			return (XadesEncapsulatedCRLValue) o;
		}

		if (o instanceof EncapsulatedCRLValue) {
			return new XadesEncapsulatedCRLValue((EncapsulatedCRLValue) o);
		}

		throw new IllegalArgumentException("Unknown object in factory.");
	}

	public XadesEncapsulatedCRLValue(byte[] content) {
		super(content);
	}

	private XadesEncapsulatedCRLValue(EncapsulatedCRLValue other) throws XMLSignatureException {
		super(other);
	}

	@Override
	protected EncapsulatedPKIDataType newElementInstance(Document doc, String namespace, String prefix, byte[] value) throws XMLSignatureException {
		// This override selects EncapsulatedCRLValue, where the OCSP sibling class returns
		// EncapsulatedOCSPValue from the same method.
		return new EncapsulatedCRLValue(doc, namespace, prefix, value);
	}

}
