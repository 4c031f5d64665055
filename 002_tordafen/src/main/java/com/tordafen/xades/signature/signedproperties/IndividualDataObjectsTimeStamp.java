package com.tordafen.xades.signature.signedproperties;

import com.tordafen.xades.type.XAdESTimeStampType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XAdES time stamp over selected signed data objects. Behaviour is inherited from
 * XAdESTimeStampType; only the element name differs.
 */
public class IndividualDataObjectsTimeStamp
    extends XAdESTimeStampType
{
    public IndividualDataObjectsTimeStamp(Document doc)
    {
        super(doc);
    }
    
    public IndividualDataObjectsTimeStamp(Element element, String baseURI)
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
        return "IndividualDataObjectsTimeStamp";
    }

}
