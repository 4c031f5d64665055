/*
 * Names the CompleteCertificateRefs property. The new-element constructor hands a CertRefs to
 * CompleteCertificateRefsType to fill it, while the Element constructor wraps a parsed element. It
 * mirrors AttributeCertificateRefs except for the local name.
 */
package com.tordafen.xades.signature.unsignedproperties;

import com.tordafen.xades.certificate.CertRefs;
import com.tordafen.xades.type.CompleteCertificateRefsType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CompleteCertificateRefs
    extends CompleteCertificateRefsType
{

    public CompleteCertificateRefs(Document doc, CertRefs certRefs)
    {
        super(doc, certRefs);
    }

    public CompleteCertificateRefs(Element element, String baseURI)
        throws XMLSecurityException
    {
        super(element, baseURI);
    }

    public String getBaseLocalName()
    {
        return "CompleteCertificateRefs";
    }
}
