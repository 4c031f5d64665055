/*
 * Wraps the raw bytes of an encoded OCSP response as an EncapsulatedOCSPValue element. It inherits
 * from XadesEncapsulatedPKIDataType and adds two things: a factory that adapts parsed
 * EncapsulatedOCSPValue elements, and an override of newElementInstance that creates the
 * OCSP-specific element class from a document, namespace, prefix and byte value.
 */
package com.tordafen.xades.type.ocsp;

import com.tordafen.xades.internal.ocsp.EncapsulatedOCSPValue;
import com.tordafen.xades.internal.type.EncapsulatedPKIDataType;
import com.tordafen.xades.type.XadesEncapsulatedPKIDataType;

import org.apache.xml.security.signature.XMLSignatureException;
import org.w3c.dom.Document;

/**
 * <p>
 * Java class for EncapsulatedOCSPValue element.
 * </p>
 * 
 * <p>
 * 
 * <pre>
 * &lt;complexType name="EncapsulatedPKIDataType">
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
public class XadesEncapsulatedOCSPValue extends XadesEncapsulatedPKIDataType {

	/**
	 * Null and values that are already converted are returned as given; an EncapsulatedOCSPValue
	 * element is copied via the parent's constructor, and anything else throws
	 * IllegalArgumentException.
	 */
	public static XadesEncapsulatedOCSPValue getInstance(Object o) throws XMLSignatureException {
		if (o == null || o instanceof XadesEncapsulatedOCSPValue) {
			return (XadesEncapsulatedOCSPValue) o;
		}

		if (o instanceof EncapsulatedOCSPValue) {
			return new XadesEncapsulatedOCSPValue((EncapsulatedOCSPValue) o);
		}

		throw new IllegalArgumentException("Unknown object in factory.");
	}

	public XadesEncapsulatedOCSPValue(byte[] content) {
		super(content);
	}

	private XadesEncapsulatedOCSPValue(EncapsulatedOCSPValue other) throws XMLSignatureException {
		super(other);
	}

	@Override
	protected EncapsulatedPKIDataType newElementInstance(Document doc, String namespace, String prefix, byte[] value) throws XMLSignatureException {
		// Only the element class differs from the CRL variant; the bytes are handed on as
		// received.
		return new EncapsulatedOCSPValue(doc, namespace, prefix, value);
	}

}
