/*
 * Represents the XAdES CertifiedRole element by reusing the encapsulated PKI data type, so its
 * content and value handling come from that superclass. The constructors take the value as bytes
 * or as a string, or wrap a parsed element. getBaseLocalName supplies only the element name.
 */
package com.tordafen.xades.internal.roles;

import com.tordafen.xades.internal.type.EncapsulatedPKIDataType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XAdES <code>CertifiedRole</code> element holding encapsulated PKI data.
 */
public class CertifiedRole extends EncapsulatedPKIDataType {

    public CertifiedRole(Document doc, String namespace, String prefix, byte[] base64EncodedValue) {
        super(doc, namespace, prefix, base64EncodedValue);
    }

    public CertifiedRole(Document doc, String namespace, String prefix, String base64EncodedValue) {
        super(doc, namespace, prefix, base64EncodedValue);
    }

    public CertifiedRole(Element element, String baseURI) throws XMLSecurityException {
        super(element, baseURI);
    }

    public String getBaseLocalName() {
        return "CertifiedRole";
    }

}
