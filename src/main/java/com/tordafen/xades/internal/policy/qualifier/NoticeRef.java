/*
 * Represents the XAdES NoticeRef element, which pairs an Organization text child with a
 * NoticeNumbers child. The building constructor appends both in that order, with line breaks
 * between them. The parsing constructor wraps an existing element, and each getter looks its child
 * up by name on every call.
 */
package com.tordafen.xades.internal.policy.qualifier;

import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XAdES <code>NoticeRef</code> element: an organization and its notice numbers.
 */
public class NoticeRef extends XAdESElementProxy {

    static Log log = LogFactory.getLog(NoticeRef.class.getName());

    public NoticeRef(Document doc, String namespace, String prefix, String organization,
                     NoticeNumbers noticeNumbers) {
        super(doc, namespace, prefix);
        XMLUtils.addReturnToElement(_constructionElement);
        addTextElement(organization, "Organization");
        // The NoticeNumbers proxy's own DOM node is appended here, so numbers added to that proxy
        // later still appear under this element.
        _constructionElement.appendChild(noticeNumbers.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
    }

    public NoticeRef(Element element, String baseURI) throws XMLSecurityException {
        super(element, baseURI);
    }

    public String getOrganization() {
        return getTextFromChildElement("Organization", getBaseNamespace());
    }

    public NoticeNumbers getNoticeNumbers() throws XMLSignatureException {
        try {
            // Scans this element's children from the first one and takes the first NoticeNumbers
            // element in the base namespace. A parse failure is rethrown as XMLSignatureException.
            Element xadesElem = XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                                    getBaseNamespace(), "NoticeNumbers", 0);
            return new NoticeNumbers(xadesElem, _baseURI);
        } catch (XMLSecurityException ex) {
            throw new XMLSignatureException(ex.getMessage(), ex);
        }
    }

    public String getBaseLocalName() {
        return "NoticeRef";
    }

}
