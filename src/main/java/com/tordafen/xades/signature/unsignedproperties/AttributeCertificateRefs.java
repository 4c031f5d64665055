/*
 * Names the AttributeCertificateRefs property. The Document constructor passes a CertRefs to
 * CompleteCertificateRefsType to fill the new element, and the Element constructor wraps an
 * existing one. It has the same structure as CompleteCertificateRefs under another name.
 */
package com.tordafen.xades.signature.unsignedproperties;

import com.tordafen.xades.certificate.CertRefs;
import com.tordafen.xades.type.CompleteCertificateRefsType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AttributeCertificateRefs
    extends CompleteCertificateRefsType
{

    public AttributeCertificateRefs(Document doc, CertRefs certRefs)
    {
        super(doc, certRefs);
    }

    public AttributeCertificateRefs(Element element, String baseURI)
        throws XMLSecurityException
    {
        super(element, baseURI);
    }

    public String getBaseLocalName()
    {
        return "AttributeCertificateRefs";
    }
}
