/*
 * Names the CompleteRevocationRefs property over CompleteRevocationRefsType. The new-element
 * constructor takes only the document, and the Element constructor wraps a parsed element and may
 * throw XMLSecurityException from the base.
 */
package com.tordafen.xades.signature.unsignedproperties;

import com.tordafen.xades.type.CompleteRevocationRefsType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CompleteRevocationRefs
    extends CompleteRevocationRefsType
{

    public CompleteRevocationRefs(Document doc)
    {
        super(doc);
    }

    public CompleteRevocationRefs(Element element, String baseURI)
        throws XMLSecurityException
    {
        super(element, baseURI);
    }

    public String getBaseLocalName()
    {
        return "CompleteRevocationRefs";
    }
}
