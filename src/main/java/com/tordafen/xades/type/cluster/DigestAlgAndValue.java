/*
 * Gives DigestAlgAndValueType content the element name DigestAlgAndValue. The constructors forward
 * either an algorithm URI and raw digest bytes, to build a new element, or an existing element and
 * base URI, to read one.
 */
package com.tordafen.xades.type.cluster;

import com.tordafen.xades.type.DigestAlgAndValueType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DigestAlgAndValue extends DigestAlgAndValueType {

    public DigestAlgAndValue(Document doc, String digestAlgorithmURI, byte[] digestValue) throws XMLSignatureException {
        super(doc, digestAlgorithmURI, digestValue);
    }

    public DigestAlgAndValue( Element element, String BaseURI ) throws XMLSecurityException {
        super( element, BaseURI );
    }

    public String getBaseLocalName() {
        return "DigestAlgAndValue";
    }

}
