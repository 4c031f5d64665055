/*
 * Models the XAdES SignaturePolicyImplied element as an element proxy, either built new in a
 * document or wrapped around an existing element. When built, its only content is a line break, so
 * it acts as an empty marker. The one-argument constructor fixes the XAdES 1.3.2 namespace with no
 * prefix and delegates to the three-argument one.
 */
package com.tordafen.xades.internal.policy;

import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XAdES <code>SignaturePolicyImplied</code> element.
 */
public class SignaturePolicyImplied extends XAdESElementProxy {

    static Log log = LogFactory.getLog(SignaturePolicyImplied.class.getName());

    /** XAdES 1.3.2 namespace, no prefix. */
    public SignaturePolicyImplied(Document doc) {
        this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null);
    }

    public SignaturePolicyImplied(Document doc, String namespace, String prefix) {
        super(doc, namespace, prefix);
        XMLUtils.addReturnToElement(_constructionElement);
    }

    public SignaturePolicyImplied(Element element, String baseURI) throws XMLSecurityException {
        super(element, baseURI);
    }

    public String getBaseLocalName() {
        return "SignaturePolicyImplied";
    }

}
