/*
 * Wraps a RevocationValues element as the public XadesRevocationValuesType. getInstance adapts an
 * element that was already read, the no-argument constructor starts an empty wrapper for building,
 * and newElementInstance supplies a new RevocationValues element in the requested namespace and
 * prefix.
 */
package com.tordafen.xades.signature.unsignedproperties;

import com.tordafen.xades.internal.signature.unsignedproperties.RevocationValues;
import com.tordafen.xades.internal.type.RevocationValuesType;
import com.tordafen.xades.type.XadesRevocationValuesType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.w3c.dom.Document;

public class XadesRevocationValues extends XadesRevocationValuesType
{
    /**
     * Get a {@link XadesRevocationValues} instance from {@link Object}
     * @param object
     * @return
     * @throws XMLSecurityException 
     */
    public static XadesRevocationValues getInstance(Object object) throws XMLSecurityException
    {
        // A null input gives null, and a wrapper is returned as is, so a value can be passed
        // through getInstance more than once.
        if (object == null || object instanceof XadesRevocationValues)
        {
            return (XadesRevocationValues) object;
        }
        
        if (object instanceof RevocationValues)
        {
            return new XadesRevocationValues((RevocationValues) object);
        }
        
        // Objects of any other type throw IllegalArgumentException.
        throw new IllegalArgumentException("Unknown object in factory.");
    }
    
    public XadesRevocationValues() {
    }

    private XadesRevocationValues(RevocationValues revocationValues) throws XMLSecurityException
    {
        super(revocationValues);
    }

    @Override
    protected RevocationValuesType newElementInstance(Document doc,
            String xadesNamespace, String prefix) throws XMLSignatureException
    {
        // A new element is created on each call, in the given document.
        return new RevocationValues(doc, xadesNamespace, prefix);
    }
}
