/*
 * Names the RevocationValues property over RevocationValuesType, sharing its shape with
 * AttributeRevocationValues.
 */
package com.tordafen.xades.signature.unsignedproperties;

import com.tordafen.xades.type.RevocationValuesType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RevocationValues
    extends RevocationValuesType
{

    public RevocationValues(Document doc)
    {
        super(doc);
        // The line break keeps any values appended later off the opening tag's line in serialized
        // output.
        XMLUtils.addReturnToElement(_constructionElement);
    }

    public RevocationValues(Element element, String baseURI)
        throws XMLSecurityException
    {
        super(element, baseURI);
    }

    public String getBaseLocalName()
    {
        return "RevocationValues";
    }
}
