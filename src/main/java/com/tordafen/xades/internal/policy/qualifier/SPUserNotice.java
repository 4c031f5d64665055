/*
 * Builds and reads the XAdES SPUserNotice qualifier, which may hold a NoticeRef, an ExplicitText,
 * or both. The two single-child constructors pass null for the other child to the general
 * constructor. That constructor appends whichever children are present, NoticeRef before
 * ExplicitText, each followed by a line break. On a parsed element, each getter searches the
 * children by local name and returns null when that child is absent.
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
 * XAdES <code>SPUserNotice</code> signature policy qualifier.
 */
public class SPUserNotice extends XAdESElementProxy {

    static Log log = LogFactory.getLog(SPUserNotice.class.getName());

    public SPUserNotice(Document doc, String namespace, String prefix, NoticeRef noticeRef) {
        this(doc, namespace, prefix, noticeRef, null);
    }

    public SPUserNotice(Document doc, String namespace, String prefix, ExplicitText explicitText) {
        this(doc, namespace, prefix, null, explicitText);
    }

    /**
     * Either child may be null, in which case it is left out.
     */
    public SPUserNotice(
            Document doc,
            String namespace,
            String prefix,
            NoticeRef noticeRef,
            ExplicitText explicitText) {
        super(doc, namespace, prefix);
        XMLUtils.addReturnToElement(_constructionElement);
        // The null checks let one constructor serve all three shapes; with both children null, the
        // element holds only a line break.
        if (noticeRef != null) {
            _constructionElement.appendChild(noticeRef.getElement());
            XMLUtils.addReturnToElement(_constructionElement);
        }
        if (explicitText != null) {
            _constructionElement.appendChild(explicitText.getElement());
            XMLUtils.addReturnToElement(_constructionElement);
        }
    }

    public SPUserNotice(Element element, String baseURI) throws XMLSecurityException {
        super(element, baseURI);
    }

    public NoticeRef getNoticeRef() throws XMLSignatureException {
        try {
            // Starting the sibling scan at the first child limits the search to direct children of
            // this element. Index 0 picks the first NoticeRef if there are several.
            Element xadesElem = XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                                    getBaseNamespace(), "NoticeRef", 0);
            return xadesElem == null ? null : new NoticeRef(xadesElem, _baseURI);
        } catch (XMLSecurityException ex) {
            // Wrapping the error as XMLSignatureException keeps the original message and the
            // original exception as its cause.
            throw new XMLSignatureException(ex.getMessage(), ex);
        }
    }

    public ExplicitText getExplicitText() throws XMLSignatureException {
        try {
            Element xadesElem = XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                                    getBaseNamespace(), "ExplicitText", 0);
            return xadesElem == null ? null : new ExplicitText(xadesElem, _baseURI);
        } catch (XMLSecurityException ex) {
            throw new XMLSignatureException(ex.getMessage(), ex);
        }
    }

    public String getBaseLocalName() {
        return "SPUserNotice";
    }

}
