/*
 * Wraps a CompleteCertificateRefs element as the public XadesCompleteCertificateRefsType.
 * getInstance turns an element that was already read into a wrapper. The public no-argument
 * constructor starts an empty wrapper, and newElementInstance supplies the concrete element type
 * when a new element has to be made. Reading and building both go through the shared superclass,
 * and this class only picks the element class.
 */
package com.tordafen.xades.signature.unsignedproperties;

import com.tordafen.xades.internal.certificate.CertRefs;
import com.tordafen.xades.internal.signature.unsignedproperties.CompleteCertificateRefs;
import com.tordafen.xades.internal.type.CompleteCertificateRefsType;
import com.tordafen.xades.type.XadesCompleteCertificateRefsType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.w3c.dom.Document;

public class XadesCompleteCertificateRefs extends
        XadesCompleteCertificateRefsType
{
    /**
     * Get a {@link XadesCompleteCertificateRefs} instance from {@link Object}
     */
    public static XadesCompleteCertificateRefs getInstance(Object object)
            throws XMLSecurityException
    {
        // A null input comes back as null, and an object that is already a wrapper is returned
        // unchanged, so calling getInstance again never wraps twice.
        if (object == null || object instanceof XadesCompleteCertificateRefs)
        {
            return (XadesCompleteCertificateRefs) object;
        }
        
        if (object instanceof CompleteCertificateRefs)
        {
            return new XadesCompleteCertificateRefs(
                    (CompleteCertificateRefs) object);
        }
        
        // Any other type is rejected with IllegalArgumentException instead of being converted.
        throw new IllegalArgumentException("Unknown object in factory.");
    }
    
    public XadesCompleteCertificateRefs() {
    }

    private XadesCompleteCertificateRefs(
            CompleteCertificateRefs completeCertificateRefs)
            throws XMLSecurityException
    {
        // The constructor is private, so getInstance is the only way to wrap an existing element.
        super(completeCertificateRefs);
    }
    
    @Override
    protected CompleteCertificateRefsType newElementInstance(Document doc,
            String xadesNamespace, String prefix, CertRefs certRefs)
            throws XMLSignatureException
    {
        // The given certRefs go straight into the new element, so it carries exactly the
        // references the caller collected.
        return new CompleteCertificateRefs(doc, xadesNamespace, prefix,
                certRefs);
    }
}
