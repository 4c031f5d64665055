/*
 * Names the CertificateValues unsigned property. Content handling lives in CertificateValuesType,
 * and the constructors either start a new element in a document or wrap an existing parsed one.
 */
package com.tordafen.xades.signature.unsignedproperties;

import com.tordafen.xades.type.CertificateValuesType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CertificateValues
    extends CertificateValuesType
{

    public CertificateValues(Document doc)
    {
        super(doc);
    }

    public CertificateValues(Element element, String baseURI)
        throws XMLSecurityException
    {
        super(element, baseURI);
    }

    public String getBaseLocalName()
    {
        return "CertificateValues";
    }
}
