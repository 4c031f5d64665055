package com.tordafen.xades.internal.roles;

import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XAdES <code>ClaimedRoles</code> element, a list of <code>ClaimedRole</code> children.
 */
public class ClaimedRoles extends XAdESElementProxy {

    static Log log = LogFactory.getLog(ClaimedRoles.class.getName());

    /** XAdES 1.3.2 namespace, no prefix. */
    public ClaimedRoles(Document doc) {
        this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null);
    }

    public ClaimedRoles(Document doc, String namespace, String prefix) {
        super(doc, namespace, prefix);
        XMLUtils.addReturnToElement(_constructionElement);
    }

    public ClaimedRoles(Element element, String baseURI) throws XMLSecurityException {
        super(element, baseURI);
    }

    /**
     * Returns the number of claimed roles.
     */
    public int getLength() {
        // Counts only ClaimedRole children in the base namespace; the line breaks between them are
        // not included.
        return length(getBaseNamespace(), "ClaimedRole");
    }

    /**
     * Returns the i-th claimed role, or null if there is none.
     *
     * @param i the index in the claimed roles list
     * @throws XMLSignatureException
     */
    public ClaimedRole getClaimedRole(int i) throws XMLSignatureException {
        try {
            // Index i counts only ClaimedRole elements among direct children, so line breaks added
            // by the constructor and addClaimedRole do not shift it. An out-of-range i returns
            // null.
            Element e = XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                            getBaseNamespace(), "ClaimedRole", i);
            return (e == null) ? null : new ClaimedRole(e, _baseURI);
        } catch (XMLSecurityException ex) {
            throw new XMLSignatureException("empty", ex);
        }
    }

    /**
     * Adds an <code>ClaimedRole</code> object to the
     * <code>ClaimedRoles</code> object.
     *
     * @param role role to be added
     */
    public void addClaimedRole(ClaimedRole role) {
        // Appends after any earlier roles, so insertion order is the index order getClaimedRole
        // uses. The role's element must belong to this document.
        _constructionElement.appendChild(role.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
    }

    public String getBaseLocalName() {
        return "ClaimedRoles";
    }

}
