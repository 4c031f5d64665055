/*
 * Builds or reads an Identifier element whose text is a URI or an OID. The two-argument
 * constructor stores the text as given, with no Qualifier attribute. The three-argument one turns
 * an OID into text according to a Qualifier of OIDAsURI or OIDAsURN, puts line breaks before and
 * after the text, and records the qualifier as an attribute. getIdentifier and getQualifier read
 * those two values back.
 */
package com.tordafen.xades.type.cluster;

import com.tordafen.xades.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Identifier extends XAdESElementProxy {
    
    static Log log = LogFactory.getLog(Identifier.class.getName());
    
    public static final String OIDAsURN_QUALIFIER = "OIDAsURN";
    public static final String OIDAsURI_QUALIFIER = "OIDAsURI";
    
    
    public Identifier(Document doc, String uri) {
        super(doc);
        addText(uri);
    }
    
    public Identifier(Document doc, String oid, String qualifier) {
        super(doc);
        // This break and the one after addText place the identifier text on its own line inside
        // the element.
        XMLUtils.addReturnToElement(_constructionElement);
        
        String text = null;
        
        if (OIDAsURI_QUALIFIER.equals(qualifier)) {
            text = oid;
        } else if (OIDAsURN_QUALIFIER.equals(qualifier)) {
            // Example: oid "1.2.3" becomes "urn:oid:1.2.3". OIDAsURI keeps the text unchanged.
            text = "urn:oid:" + oid;
        } else {
            // Any other qualifier, including null, is rejected before the text or the Qualifier
            // attribute is written.
            throw new IllegalArgumentException("Invalid qualifier attribute value.");
        }
        
        addText(text);
        XMLUtils.addReturnToElement(_constructionElement);
        _constructionElement.setAttributeNS(null, "Qualifier", qualifier);
        
    }
    
    public Identifier( Element element, String BaseURI ) throws XMLSecurityException {
        super( element, BaseURI );
    }
    
    
    public String getQualifier() {
        // Returns the empty string for elements built with the two-argument constructor, since no
        // Qualifier attribute is set then.
        return _constructionElement.getAttributeNS(null, "Qualifier");
        
    }
    
     		
    public String getIdentifier() {
        
        return getTextFromTextChild();
        
    }
    
    public String getBaseLocalName() {
        return "Identifier";
    }
    
    
}
