package com.tordafen.xades.internal.certificate;

import com.tordafen.xades.internal.type.CertIDType;
import com.tordafen.xades.internal.utils.XAdESConstants;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XAdES <code>Cert</code> element: the digest of a certificate and its issuer and serial number.
 */
public class Cert extends CertIDType {

    /**
     * Builds a Cert in the XAdES 1.3.2 namespace, with no prefix.
     */
    public Cert(Document doc, CertDigest certDigest, IssuerSerial issuerSerial) {
        this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, certDigest, issuerSerial);
    }

    public Cert(Document doc, String namespace, String prefix, CertDigest certDigest,
            IssuerSerial issuerSerial) {
        super(doc, namespace, prefix, certDigest, issuerSerial);
    }

    public Cert(Element element, String baseURI) throws XMLSecurityException {
        super(element, baseURI);
    }

    @Override
    public String getBaseLocalName() {
        return XAdESConstants._TAG_CERT;
    }
}
