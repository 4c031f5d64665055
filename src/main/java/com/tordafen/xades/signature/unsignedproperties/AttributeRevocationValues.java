/*
 * Names the AttributeRevocationValues property over RevocationValuesType, in the same shape as
 * RevocationValues.
 */
package com.tordafen.xades.signature.unsignedproperties;

import com.tordafen.xades.type.RevocationValuesType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AttributeRevocationValues
    extends RevocationValuesType
{

    public AttributeRevocationValues(Document doc)
    {
        super(doc);
        // Appends a line break after whatever the base constructor added, so children appended
        // later start on their own line in the serialized XML.
        XMLUtils.addReturnToElement(_constructionElement);
    }

    public AttributeRevocationValues(Element element, String baseURI)
        throws XMLSecurityException
    {
        super(element, baseURI);
    }

    public String getBaseLocalName()
    {
        return "AttributeRevocationValues";
    }
}
