package com.tordafen.xades.internal.roles;

import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XAdES <code>CertifiedRoles</code> element, a list of <code>CertifiedRole</code> children.
 */
public class CertifiedRoles extends XAdESElementProxy {

    static Log log = LogFactory.getLog(CertifiedRoles.class.getName());

    public CertifiedRoles(Document doc, String namespace, String prefix) {
        super(doc, namespace, prefix);
        XMLUtils.addReturnToElement(_constructionElement);
    }

    public CertifiedRoles(Element element, String baseURI) throws XMLSecurityException {
        super(element, baseURI);
    }

    /**
     * Returns the number of certified roles.
     */
    public int getLength() {
        // Counts only CertifiedRole children in the base namespace; line breaks and other elements
        // are not included.
        return length(getBaseNamespace(), "CertifiedRole");
    }

    /**
     * Returns the i-th certified role, or null if there is none.
     *
     * @param i the index in the certified roles list
     * @throws XMLSignatureException
     */
    public CertifiedRole item(int i) throws XMLSignatureException {
        try {
            // Searches direct children from the first one, so i counts only CertifiedRole
            // elements: i = 0 is the first role even when a line break precedes it. An index past
            // the end returns null rather than throwing.
            Element e = XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                            getBaseNamespace(), "CertifiedRole", i);
            return (e == null) ? null : new CertifiedRole(e, _baseURI);
        } catch (XMLSecurityException ex) {
            throw new XMLSignatureException("empty", ex);
        }
    }

    /**
     * Adds an <code>CertifiedRole</code> object to the
     * <code>CertifiedRoles</code> object.
     *
     * @param cert certifiedRole to be added
     */
    public void addCertifiedRole(CertifiedRole cert) {
        // The role's element must belong to this document and is moved here. Roles keep insertion
        // order, which is the index order item uses.
        _constructionElement.appendChild(cert.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
    }

    public String getBaseLocalName() {
        return "CertifiedRoles";
    }

}
