/*
 * Wraps a RefsOnlyTimeStamp element as a public XadesTimeStampType, so it shares the time stamp
 * handling of its superclass. getInstance adapts an element that was already read. When a new
 * element is needed, newElementInstance creates a RefsOnlyTimeStamp from the document, namespace,
 * prefix and canonicalization URI.
 */
package com.tordafen.xades.signature.unsignedproperties;

import com.tordafen.xades.internal.signature.unsignedproperties.RefsOnlyTimeStamp;
import com.tordafen.xades.internal.type.XAdESTimeStampType;
import com.tordafen.xades.type.timestamp.XadesTimeStampType;

import org.apache.xml.security.signature.XMLSignatureException;
import org.w3c.dom.Document;

public class XadesRefsOnlyTimeStamp extends XadesTimeStampType
{
    /**
     * Get a {@link XadesRefsOnlyTimeStamp} from an {@link Object}
     * @param object
     * @return
     * @throws XMLSignatureException 
     */
    public static XadesRefsOnlyTimeStamp getInstance(Object object) throws XMLSignatureException
    {
        // Null is returned as null, and an existing wrapper is returned unchanged.
        if (object == null || object instanceof XadesRefsOnlyTimeStamp)
        {
            return (XadesRefsOnlyTimeStamp)object;
        }
        
        if (object instanceof RefsOnlyTimeStamp)
        {
            return new XadesRefsOnlyTimeStamp((RefsOnlyTimeStamp)object);
        }
        
        // Any other type throws IllegalArgumentException.
        throw new IllegalArgumentException("Unknown object in factory.");
    }
    
    public XadesRefsOnlyTimeStamp() {
    }

    private XadesRefsOnlyTimeStamp(RefsOnlyTimeStamp refsOnlyTimeStamp) throws XMLSignatureException
    {
        super(refsOnlyTimeStamp);
    }

    @Override
    protected XAdESTimeStampType newElementInstance(Document doc,
            String xadesNamespace, String prefix, String c14nAlgUri)
    {
        // The canonicalization URI is passed on unchanged, so it is chosen by whoever calls this
        // method.
        return new RefsOnlyTimeStamp(doc, xadesNamespace, prefix, c14nAlgUri);
    }
}
