/*
 * Wraps a XAdES CertRefs element as an ordered list of Cert children. A new list is built in a
 * document and filled with addCert; a parsed list is read with getLength and item. Children are
 * matched in this element's own namespace, so Cert elements in any other namespace are neither
 * counted nor returned.
 */
package com.tordafen.xades.internal.certificate;

import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XAdES <code>CertRefs</code> element: a list of Cert elements.
 */
public class CertRefs extends XAdESElementProxy {

    public CertRefs(Document doc, String namespace, String prefix) {
        super(doc, namespace, prefix);
        // This leading line break, together with the one added after each Cert, puts every child
        // on its own line.
        XMLUtils.addReturnToElement(_constructionElement);
    }

    public CertRefs(Element element, String baseURI) throws XMLSecurityException {
        super(element, baseURI);
    }

    public int getLength() {
        return length(getBaseNamespace(), XAdESConstants._TAG_CERT);
    }

    /**
     * Returns the index'th Cert (zero-based), or null past the last one.
     */
    public Cert item(int index) throws XMLSignatureException {
        try {
            // Walks from the first child to the index'th Cert in this element's namespace,
            // skipping text and other elements. For example, index 1 with three Certs returns the
            // second.
            Element element = XMLUtils.selectNode(_constructionElement.getFirstChild(),
                    getBaseNamespace(), XAdESConstants._TAG_CERT, index);
            return (element == null) ? null : new Cert(element, _baseURI);
        } catch (XMLSecurityException ex) {
            throw new XMLSignatureException("empty", ex);
        }
    }

    public void addCert(Cert cert) {
        // The Cert's element must belong to the same document; appending moves it into this list.
        _constructionElement.appendChild(cert.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
    }

    @Override
    public String getBaseLocalName() {
        return XAdESConstants._TAG_CERT_REFS;
    }
}
