/*
 * Names the ArchiveTimeStamp unsigned property. All timestamp content handling comes from
 * XAdESTimeStampType, and the constructors either create a new element in a document or wrap a
 * parsed one.
 */
package com.tordafen.xades.signature.unsignedproperties;

import com.tordafen.xades.type.XAdESTimeStampType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ArchiveTimeStamp
    extends XAdESTimeStampType
{

    public ArchiveTimeStamp(Document doc)
    {
        super(doc);
    }

    public ArchiveTimeStamp(Element element, String baseURI)
        throws XMLSecurityException
    {
        super(element, baseURI);
    }

    public String getBaseLocalName()
    {
        return "ArchiveTimeStamp";
    }
}
