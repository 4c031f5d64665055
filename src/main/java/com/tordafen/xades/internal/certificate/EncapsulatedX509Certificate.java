/*
 * Wraps a XAdES EncapsulatedX509Certificate element, built from certificate bytes or read from a
 * parsed element. Encoding is inherited; this class only fixes the local name.
 */
package com.tordafen.xades.internal.certificate;

import com.tordafen.xades.internal.type.EncapsulatedPKIDataType;
import com.tordafen.xades.internal.utils.XAdESConstants;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XAdES <code>EncapsulatedX509Certificate</code> element: a DER certificate, base64 encoded.
 */
public class EncapsulatedX509Certificate extends EncapsulatedPKIDataType {

    /**
     * Namespace and prefix must be given here. Unlike Cert and CertDigest, this class has no XAdES
     * 1.3.2 default.
     */
    public EncapsulatedX509Certificate(Document doc, String namespace, String prefix,
            byte[] certificateBytes) {
        super(doc, namespace, prefix, certificateBytes);
    }

    public EncapsulatedX509Certificate(Element element, String baseURI)
            throws XMLSecurityException {
        super(element, baseURI);
    }

    @Override
    public String getBaseLocalName() {
        return XAdESConstants._TAG_ENCAPSULATED_X509_CERTIFICATE;
    }
}
