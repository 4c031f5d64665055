package com.tordafen.xades.internal.policy.qualifier;

import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XAdES <code>SPURI</code> signature policy qualifier: the URI where the policy document can be
 * found, held as the element's text.
 */
public class SPURI extends XAdESElementProxy {

    public SPURI(Document doc, String namespace, String prefix, String uri) {
        super(doc, namespace, prefix);
        addText(uri);
    }

    public SPURI(Element element, String baseURI) throws XMLSecurityException {
        super(element, baseURI);
    }

    public String getURI() {
        return getTextFromTextChild();
    }

    @Override
    public String getBaseLocalName() {
        return "SPURI";
    }
}
