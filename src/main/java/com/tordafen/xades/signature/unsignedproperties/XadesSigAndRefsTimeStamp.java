/*
 * Wraps a SigAndRefsTimeStamp element as a public XadesTimeStampType, with the time stamp handling
 * shared through the superclass. getInstance adapts an element that was already read.
 * newElementInstance creates a new SigAndRefsTimeStamp carrying the given canonicalization URI.
 */
package com.tordafen.xades.signature.unsignedproperties;

import com.tordafen.xades.internal.signature.unsignedproperties.SigAndRefsTimeStamp;
import com.tordafen.xades.internal.type.XAdESTimeStampType;
import com.tordafen.xades.type.timestamp.XadesTimeStampType;

import org.apache.xml.security.signature.XMLSignatureException;
import org.w3c.dom.Document;

public class XadesSigAndRefsTimeStamp extends XadesTimeStampType
{
    /**
     * Get a {@link XadesSigAndRefsTimeStamp} from an {@link Object}
     * @param object
     * @return
     * @throws XMLSignatureException 
     */
    public static XadesSigAndRefsTimeStamp getInstance(Object object) throws XMLSignatureException
    {
        // Null maps to null, and an existing wrapper is returned unchanged rather than wrapped
        // again.
        if (object == null || object instanceof XadesSigAndRefsTimeStamp)
        {
            return (XadesSigAndRefsTimeStamp)object;
        }
        
        if (object instanceof SigAndRefsTimeStamp)
        {
            return new XadesSigAndRefsTimeStamp((SigAndRefsTimeStamp)object);
        }
        
        // Any other type throws IllegalArgumentException.
        throw new IllegalArgumentException("Unknown object in factory.");
    }
    
    public XadesSigAndRefsTimeStamp() {
    }

    private XadesSigAndRefsTimeStamp(SigAndRefsTimeStamp sigAndRefsTimeStamp) throws XMLSignatureException
    {
        super(sigAndRefsTimeStamp);
    }

    @Override
    protected XAdESTimeStampType newElementInstance(Document doc,
            String xadesNamespace, String prefix, String c14nAlgUri)
    {
        // The canonicalization URI is passed on unchanged to the new element.
        return new SigAndRefsTimeStamp(doc, xadesNamespace, prefix, c14nAlgUri);
    }
}
