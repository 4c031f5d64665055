package com.tordafen.xades.signature.unsignedproperties;

import com.tordafen.xades.internal.signature.unsignedproperties.CertificateValues;
import com.tordafen.xades.internal.type.CertificateValuesType;
import com.tordafen.xades.type.XadesCertificateValuesType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.w3c.dom.Document;

/**
 * Wrapper class representing a CertificateValues incapsulated in a {@link XadesSignature}
 *
 */
public class XadesCertificateValues extends XadesCertificateValuesType
{
    /**
     * Get a {@link XadesCertificateValues} instance from {@link Object}
     * @param object
     * @return
     * @throws XMLSecurityException 
     */
    public static XadesCertificateValues getInstance(Object object) throws XMLSecurityException
    {
        // A null input gives null back, and an existing wrapper is returned as is instead of being
        // wrapped again.
        if (object == null || object instanceof XadesCertificateValues)
        {
            return (XadesCertificateValues) object;
        }
        
        // Only the internal CertificateValues element can be wrapped. Any other type falls through
        // to the IllegalArgumentException.
        if (object instanceof CertificateValues)
        {
            return new XadesCertificateValues((CertificateValues)object);
        }
        
        throw new IllegalArgumentException("Unknown object in factory.");
    }
    
    public XadesCertificateValues() {
    }

    /**
     * Create a {@link XadesCertificateValues} instance from an internal element
     * @param certificateValues
     * @throws XMLSecurityException
     */
    private XadesCertificateValues(CertificateValues certificateValues) throws XMLSecurityException
    {
        super(certificateValues);
    }

    /**
     * This hook is overridden from the base type. It returns a fresh CertificateValues element in
     * the given XAdES namespace and prefix.
     */
    @Override
    protected CertificateValuesType newElementInstance(Document doc,
            String xadesNamespace, String prefix) throws XMLSignatureException
    {
        return new CertificateValues(doc, xadesNamespace, prefix);
    }
}
