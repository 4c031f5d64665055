/*
 * Wraps a CompleteRevocationRefs element as the public XadesCompleteRevocationRefsType.
 * getInstance adapts an element that was already read, and the no-argument constructor starts an
 * empty wrapper for building. newElementInstance gives the superclass a new CompleteRevocationRefs
 * element in the given document, namespace and prefix.
 */
package com.tordafen.xades.signature.unsignedproperties;

import com.tordafen.xades.internal.signature.unsignedproperties.CompleteRevocationRefs;
import com.tordafen.xades.internal.type.CompleteRevocationRefsType;
import com.tordafen.xades.type.XadesCompleteRevocationRefsType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.w3c.dom.Document;

public class XadesCompleteRevocationRefs extends
        XadesCompleteRevocationRefsType
{
    /**
     * Get a {@link XadesCompleteRevocationRefs} instance from {@link Object}
     */
    public static XadesCompleteRevocationRefs getInstance(Object object)
            throws XMLSecurityException
    {
        // Null passes through as null, and an existing wrapper is returned as is rather than
        // copied.
        if (object == null || object instanceof XadesCompleteRevocationRefs)
        {
            return (XadesCompleteRevocationRefs) object;
        }
        
        if (object instanceof CompleteRevocationRefs)
        {
            return new XadesCompleteRevocationRefs(
                    (CompleteRevocationRefs) object);
        }
        
        // Only a CompleteRevocationRefs element can be adapted, and anything else throws
        // IllegalArgumentException.
        throw new IllegalArgumentException("Unknown object in factory.");
    }
    
    public XadesCompleteRevocationRefs() {
    }

    private XadesCompleteRevocationRefs(
            CompleteRevocationRefs completeRevocationRefs)
            throws XMLSecurityException
    {
        // This constructor is private and is reached only through getInstance, which has already
        // checked the type.
        super(completeRevocationRefs);
    }
    
    @Override
    protected CompleteRevocationRefsType newElementInstance(Document doc,
            String xadesNamespace, String prefix) throws XMLSignatureException
    {
        return new CompleteRevocationRefs(doc, xadesNamespace, prefix);
    }
}
