/*
 * Gives EncapsulatedPKIDataType content the element name EncapsulatedTimeStamp. It is built from a
 * byte array or from a String, each passed unchanged to the superclass, or it wraps an existing
 * element for reading.
 */
package com.tordafen.xades.type.cluster;

import com.tordafen.xades.type.EncapsulatedPKIDataType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EncapsulatedTimeStamp extends EncapsulatedPKIDataType {
    
    public EncapsulatedTimeStamp( Document doc, byte[] encapsulatedTimeStamp ) {
        super(doc, encapsulatedTimeStamp );
    }
    
    public EncapsulatedTimeStamp( Document doc, String base64EncodedEncapsulatedTimeStamp ) {
        super(doc, base64EncodedEncapsulatedTimeStamp );
    }
    
    public EncapsulatedTimeStamp( Element element, String BaseURI ) throws XMLSecurityException {
        super( element, BaseURI );
    }
    
    public String getBaseLocalName() {
        return "EncapsulatedTimeStamp";
    }
}
