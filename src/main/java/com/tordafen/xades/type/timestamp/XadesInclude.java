/*
 * Models one Include reference of a time stamp as a URI plus an optional referencedData flag. The
 * flag is kept as a Boolean so that a flag the one-argument constructor never set stays null
 * rather than false. isReferencedData reports null as false, while toElementProxy passes the raw
 * value through to the Include element.
 */
package com.tordafen.xades.type.timestamp;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.type.impl.Include;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

public class XadesInclude implements XMLElementEncodable {

	private String uri;
    /**
     * Null means the flag was never given.
     */
    private Boolean referencedData;
        
    /**
     * Null returns null, an existing XadesInclude is returned as it is, and a parsed Include is
     * copied; anything else raises IllegalArgumentException.
     */
    public static XadesInclude getInstance(Object pObject) {
        if(pObject==null || pObject instanceof XadesInclude) {
        	return (XadesInclude) pObject;
        } else
        if (pObject instanceof Include) {
            return new XadesInclude((Include) pObject);
        }
        
        throw new IllegalArgumentException("Unknown object in factory.");
    }

    public XadesInclude(String pURI) {
        this.uri = pURI;
    }

    public XadesInclude(String pURI, boolean pReferencedData) {
        this.uri = pURI;
        this.referencedData = new Boolean(pReferencedData);
    } 
    
    private XadesInclude(Include pXMLInclude) { 
        this.uri = pXMLInclude.getURI();
        this.referencedData = pXMLInclude.getReferenceData();
    }
    
    public String getUri() { 
    	return this.uri; 
    }

    public boolean isReferencedData() {
    	return this.referencedData==null?false: this.referencedData.booleanValue();
    }

	public ElementProxy toElementProxy(Document pDocument, String pNamespaceURI, String pPrefix) throws XMLSecurityException {
		return new Include(pDocument, pNamespaceURI, pPrefix, this.uri, this.referencedData);
	}
	
}
