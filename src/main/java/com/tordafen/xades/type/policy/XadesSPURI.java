/*
 * Holds a signature policy URI as a string and converts it to and from an SPURI element: reading
 * copies the element's URI, and toElementProxy builds a new SPURI element in the given document.
 */
package com.tordafen.xades.type.policy;

import com.tordafen.xades.internal.policy.qualifier.SPURI;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

public class XadesSPURI implements XadesSigPolicyQualifier {

    private String uri;

    /**
     * Null passes through as null and an instance comes back unchanged; anything other than an
     * SPURI element throws IllegalArgumentException.
     */
    public static XadesSPURI getInstance(Object obj) {
        if ((obj == null) || (obj instanceof XadesSPURI)) {
            return (XadesSPURI) obj;
        } else if (obj instanceof SPURI) {
            return new XadesSPURI((SPURI) obj);
        }

        throw new IllegalArgumentException("Unknown object in factory.");
    }

    public XadesSPURI(String uri) {
        this.uri = uri;
    }

    private XadesSPURI(SPURI spURI) {
        this.uri = spURI.getURI();
    }

    public String getURI() {
        return uri;
    }

    public ElementProxy toElementProxy(Document doc, String baseNS, String prefix) throws XMLSecurityException {
        return new SPURI(doc, baseNS, prefix, uri);
    }
}
