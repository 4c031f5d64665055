/*
 * Names the RefsOnlyTimeStamp unsigned property. As with the other timestamp classes here, all
 * content handling is in XAdESTimeStampType and only the local name is set here.
 */
package com.tordafen.xades.signature.unsignedproperties;

import com.tordafen.xades.type.XAdESTimeStampType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RefsOnlyTimeStamp
    extends XAdESTimeStampType
{

    public RefsOnlyTimeStamp(Document doc)
    {
        super(doc);
    }

    public RefsOnlyTimeStamp(Element element, String baseURI)
        throws XMLSecurityException
    {
        super(element, baseURI);
    }

    public String getBaseLocalName()
    {
        return "RefsOnlyTimeStamp";
    }
}
