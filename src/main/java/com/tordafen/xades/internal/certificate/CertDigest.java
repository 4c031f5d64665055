/*
 * Wraps a XAdES CertDigest element, either built from a digest algorithm and digest bytes or read
 * from an existing DOM element. All content handling is inherited; this class adds only a default
 * namespace and the element's local name.
 */
package com.tordafen.xades.internal.certificate;

import com.tordafen.xades.internal.type.DigestAlgAndValueType;
import com.tordafen.xades.internal.utils.XAdESConstants;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XAdES <code>CertDigest</code> element: the digest algorithm and the digest of a certificate's
 * DER encoding.
 */
public class CertDigest extends DigestAlgAndValueType {

    /**
     * Builds a CertDigest in the XAdES 1.3.2 namespace, with no prefix.
     */
    public CertDigest(Document doc, String messageDigestAlgorithm, byte[] digestValue)
            throws XMLSignatureException {
        // Delegating here keeps both creation paths on the same superclass constructor.
        this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, messageDigestAlgorithm,
                digestValue);
    }

    public CertDigest(Document doc, String namespace, String prefix, String messageDigestAlgorithm,
            byte[] digestValue) throws XMLSignatureException {
        super(doc, namespace, prefix, messageDigestAlgorithm, digestValue);
    }

    /**
     * Wraps an element already in a parsed document; the base URI is passed through unchanged.
     */
    public CertDigest(Element element, String baseURI) throws XMLSecurityException {
        super(element, baseURI);
    }

    @Override
    public String getBaseLocalName() {
        return XAdESConstants._TAG_CERTDIGEST;
    }
}
