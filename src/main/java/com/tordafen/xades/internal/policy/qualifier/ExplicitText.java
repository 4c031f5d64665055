/*
 * Wraps the XAdES ExplicitText element, whose content is one text node holding a free-form notice.
 * A new element gets its text when it is constructed. A parsed element is read back through
 * getText, and SPUserNotice embeds instances of this class.
 */
package com.tordafen.xades.internal.policy.qualifier;

import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XAdES <code>ExplicitText</code> element holding a plain text notice.
 */
public class ExplicitText extends XAdESElementProxy {

    static Log log = LogFactory.getLog(ExplicitText.class.getName());

    public ExplicitText(Document doc, String namespace, String prefix, String explicitText) {
        super(doc, namespace, prefix);
        addText(explicitText);
    }

    public ExplicitText(Element element, String baseURI) throws XMLSecurityException {
        super(element, baseURI);
    }

    public String getText() {
        return getTextFromTextChild();
    }

    public String getBaseLocalName() {
        return "ExplicitText";
    }

}
