/*
 * Represents an Include element that points at data through a URI attribute and has an optional
 * referencedData flag. The constructors write both attributes when the element is built, and
 * getURI and getReferenceData read them back. A null flag stands for an absent attribute in both
 * directions.
 */
package com.tordafen.xades.type.cluster;

import com.tordafen.xades.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Include extends XAdESElementProxy {

    static Log log = LogFactory.getLog(Include.class.getName());

    public Include(Document doc, String URI) {
        // Passing null leaves the referencedData attribute out entirely.
        this(doc, URI, null);
    }

    public Include(Document doc, String URI, Boolean referencedData) {
        super(doc);
        
        _constructionElement.setAttributeNS(null, "URI", URI);

        if ( referencedData != null) {
            _constructionElement.setAttributeNS(null, "referencedData", Boolean.toString(referencedData.booleanValue()));
        }

    }

    public Include( Element element, String BaseURI ) throws XMLSecurityException {
        super( element, BaseURI );
        
    }

     		
    public String getURI() {

        return _constructionElement.getAttributeNS(null, "URI");

    }

     		
    public Boolean getReferenceData() {

        String rData = _constructionElement.getAttributeNS(null, "referencedData");

        // Presence is checked separately because getAttributeNS gives the empty string for a
        // missing attribute; Boolean.valueOf then yields true only for "true" in any letter case,
        // so "1" reads as false.
        return _constructionElement.hasAttributeNS(null, "referencedData")?Boolean.valueOf(rData):null;

    }

    public String getBaseLocalName() {
        return "Include";
    }

}
