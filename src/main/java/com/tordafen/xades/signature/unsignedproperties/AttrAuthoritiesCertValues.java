/*
 * Names the AttrAuthoritiesCertValues unsigned property on top of CertificateValuesType, which it
 * shares with CertificateValues. Only the local name differs, so both hold the same kind of
 * content.
 */
package com.tordafen.xades.signature.unsignedproperties;

import com.tordafen.xades.type.CertificateValuesType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AttrAuthoritiesCertValues
    extends CertificateValuesType
{

    public AttrAuthoritiesCertValues(Document doc)
    {
        super(doc);
    }

    public AttrAuthoritiesCertValues(Element element, String baseURI)
        throws XMLSecurityException
    {
        super(element, baseURI);
    }

    public String getBaseLocalName()
    {
        return "AttrAuthoritiesCertValues";
    }
}
