package com.tordafen.xades.signature.signedproperties;

import com.tordafen.xades.type.XAdESTimeStampType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XAdES time stamp over all signed data objects. Structure and parsing are inherited from
 * XAdESTimeStampType; this class only fixes the element name.
 */
public class AllDataObjectsTimeStamp
    extends XAdESTimeStampType
{
    public AllDataObjectsTimeStamp(Document doc)
    {
        super(doc);
    }
    
    public AllDataObjectsTimeStamp(Element element, String baseURI)
        throws XMLSecurityException
    {
        super(element, baseURI);
    }

    /**
     * Returns the local name of the element.
     *
     * @return the local name of the element
     */
    public String getBaseLocalName()
    {
        return "AllDataObjectsTimeStamp";
    }

}
