/*
 * Gives the XAdESTimeStampType base a distinct element name for time stamps over individual data
 * objects. Construction either builds a new element in a document or wraps an existing parsed one.
 */
package com.tordafen.xades.internal.signature.signedproperties;

import com.tordafen.xades.internal.type.XAdESTimeStampType;
import com.tordafen.xades.internal.utils.XAdESConstants;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class IndividualDataObjectsTimeStamp
    extends XAdESTimeStampType
{
    public IndividualDataObjectsTimeStamp(Document doc)
    {
        // Uses the XAdES 1.3.2 namespace, no prefix and a null canonicalization method URI, all
        // passed on to the base.
        this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, null);
    }

    public IndividualDataObjectsTimeStamp(Document doc, String namespace, String prefix, String canonicalizationMethodURI)
    {
        super(doc, namespace, prefix, canonicalizationMethodURI);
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
