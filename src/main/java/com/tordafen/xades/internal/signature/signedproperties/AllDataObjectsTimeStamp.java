/*
 * Names a time-stamp element built on XAdESTimeStampType. The element is either created in a
 * document or wrapped around an existing one, and its only own behaviour is the local name it
 * reports.
 */
package com.tordafen.xades.internal.signature.signedproperties;

import com.tordafen.xades.internal.type.XAdESTimeStampType;
import com.tordafen.xades.internal.utils.XAdESConstants;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AllDataObjectsTimeStamp
    extends XAdESTimeStampType
{
    public AllDataObjectsTimeStamp(Document doc)
    {
        // Defaults to the XAdES 1.3.2 namespace, with no prefix and no canonicalization method
        // URI.
        this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, null);
    }

    public AllDataObjectsTimeStamp(Document doc, String namespace, String prefix, String canonicalizationMethodURI)
    {
        super(doc, namespace, prefix, canonicalizationMethodURI);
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
