/*
 * Names the AttributeRevocationRefs property over CompleteRevocationRefsType. Unlike the
 * certificate refs classes, its Document constructor takes no content argument, so any references
 * come from the base type rather than from this constructor.
 */
package com.tordafen.xades.signature.unsignedproperties;

import com.tordafen.xades.type.CompleteRevocationRefsType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AttributeRevocationRefs
    extends CompleteRevocationRefsType
{

    public AttributeRevocationRefs(Document doc)
    {
        super(doc);
    }

    public AttributeRevocationRefs(Element element, String baseURI)
        throws XMLSecurityException
    {
        super(element, baseURI);
    }

    public String getBaseLocalName()
    {
        return "AttributeRevocationRefs";
    }
}
