/*
 * Names the SigAndRefsTimeStamp unsigned property. Timestamp content comes from
 * XAdESTimeStampType, and the constructors either create a fresh element in a document or wrap one
 * read from an existing signature.
 */
package com.tordafen.xades.signature.unsignedproperties;

import com.tordafen.xades.type.XAdESTimeStampType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SigAndRefsTimeStamp
    extends XAdESTimeStampType
{

    public SigAndRefsTimeStamp(Document doc)
    {
        super(doc);
    }

    public SigAndRefsTimeStamp(Element element, String baseURI)
        throws XMLSecurityException
    {
        super(element, baseURI);
    }

    public String getBaseLocalName()
    {
        return "SigAndRefsTimeStamp";
    }
}
