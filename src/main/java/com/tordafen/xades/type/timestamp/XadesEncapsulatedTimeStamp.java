/*
 * Specializes the encapsulated PKI data wrapper for encapsulated time-stamp tokens. The inherited
 * class keeps the bytes, and this class supplies the hook that makes the matching
 * EncapsulatedTimeStamp element, plus getInstance for turning a parsed element back into a
 * wrapper.
 */
package com.tordafen.xades.type.timestamp;

import com.tordafen.xades.internal.type.EncapsulatedPKIDataType;
import com.tordafen.xades.internal.type.impl.EncapsulatedTimeStamp;
import com.tordafen.xades.type.XadesEncapsulatedPKIDataType;

import org.apache.xml.security.signature.XMLSignatureException;
import org.w3c.dom.Document;

public class XadesEncapsulatedTimeStamp  extends XadesEncapsulatedPKIDataType {
		
	/**
	 * Null and existing instances pass through unchanged and an EncapsulatedTimeStamp is wrapped;
	 * other types raise IllegalArgumentException.
	 */
	public static XadesEncapsulatedTimeStamp getInstance(Object pObject) throws XMLSignatureException {
	    if(pObject==null || pObject instanceof XadesEncapsulatedTimeStamp) {
	        return (XadesEncapsulatedTimeStamp) pObject;
	    } else
	    if (pObject instanceof EncapsulatedTimeStamp) {
	        return new XadesEncapsulatedTimeStamp((EncapsulatedTimeStamp) pObject);
	    }
	    
	    throw new IllegalArgumentException("Unknown object in factory.");
	}
	
	private XadesEncapsulatedTimeStamp(EncapsulatedTimeStamp pXMLEncapsulatedTimeStamp) throws XMLSignatureException {
		super(pXMLEncapsulatedTimeStamp);
	}

	public XadesEncapsulatedTimeStamp(byte[] pEncapsulatedTimeStamp) {
		super(pEncapsulatedTimeStamp);
	}

	/**
	 * Overrides the parent's hook so that the element built for these bytes is an
	 * EncapsulatedTimeStamp, the type XadesTimeStampType expects when it casts the encoded result.
	 */
	@Override
	protected EncapsulatedPKIDataType newElementInstance(Document pDocument, String pNamespaceURI, String pPrefix,
			byte[] pEncapsulatedPKIData) throws XMLSignatureException {
		
		return new EncapsulatedTimeStamp(pDocument, pNamespaceURI, pPrefix, pEncapsulatedPKIData);
		
	}
	
}
