/*
 * Represents the XAdES ClaimedRole element, whose content is a caller-supplied DOM node rather
 * than text. The two-argument constructor fixes the XAdES 1.3.2 namespace with no prefix. The
 * parsing constructor wraps an existing element, and ClaimedRoles collects instances.
 */
package com.tordafen.xades.internal.roles;

import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XAdES <code>ClaimedRole</code> element.
 */
public class ClaimedRole extends XAdESElementProxy {

    static Log log = LogFactory.getLog(ClaimedRole.class.getName());

    /** XAdES 1.3.2 namespace, no prefix. */
    public ClaimedRole(Document doc, Node elem) {
        this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, elem);
    }

    /**
     * Construct a ClaimedRole object whose content is the given node.
     */
    public ClaimedRole(Document doc, String namespace, String prefix, Node elem) {
        super(doc, namespace, prefix);

        // DOM appendChild moves the node, so a node that already has a parent is detached from it.
        // A node owned by a different document raises WRONG_DOCUMENT_ERR.
        _constructionElement.appendChild(elem);
    }

    public ClaimedRole(Element element, String baseURI) throws XMLSecurityException {
        super(element, baseURI);
    }

    public String getBaseLocalName() {
        return "ClaimedRole";
    }

}
