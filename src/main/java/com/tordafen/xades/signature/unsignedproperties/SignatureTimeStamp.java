/*
 * Names the SignatureTimeStamp unsigned property. Content comes from XAdESTimeStampType, and the
 * constructors create an element in a document or wrap an existing one.
 */
package com.tordafen.xades.signature.unsignedproperties;

import com.tordafen.xades.type.XAdESTimeStampType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SignatureTimeStamp
    extends XAdESTimeStampType
{

    public SignatureTimeStamp(Document doc)
    {
        super(doc);
    }

    public SignatureTimeStamp(Element element, String baseURI)
        throws XMLSecurityException
    {
        super(element, baseURI);
    }

    public String getBaseLocalName()
    {
        return "SignatureTimeStamp";
    }
}
