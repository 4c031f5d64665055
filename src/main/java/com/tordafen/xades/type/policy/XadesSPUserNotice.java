/*
 * Represents a user-notice policy qualifier made of a notice reference and explicit text, either
 * of which may be null, and converts it to and from an SPUserNotice element. Reading takes each
 * part from the element only when it is present, and turns the NoticeRef into a value through
 * XadesNoticeRef.getInstance. Writing builds child elements only for the parts that are set and
 * passes null for the others.
 */
package com.tordafen.xades.type.policy;

import com.tordafen.xades.internal.policy.qualifier.ExplicitText;
import com.tordafen.xades.internal.policy.qualifier.NoticeRef;
import com.tordafen.xades.internal.policy.qualifier.SPUserNotice;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

public class XadesSPUserNotice implements XadesSigPolicyQualifier {

    private XadesNoticeRef noticeRef;
    private String explicitText;

    public static XadesSPUserNotice getInstance(Object obj) throws XMLSecurityException {
        if ((obj == null) || (obj instanceof XadesSPUserNotice)) {
            return (XadesSPUserNotice) obj;
        } else if (obj instanceof SPUserNotice) {
            return new XadesSPUserNotice((SPUserNotice) obj);
        }

        throw new IllegalArgumentException("Unknown object in factory.");
    }

    /**
     * Each one-part constructor leaves the other part null, so that part gets no child element
     * when toElementProxy runs.
     */
    public XadesSPUserNotice(XadesNoticeRef noticeRef) {
        this(noticeRef, null);
    }

    public XadesSPUserNotice(String explicitText) {
        this(null, explicitText);
    }

    public XadesSPUserNotice(XadesNoticeRef noticeRef, String explicitText) {
        this.noticeRef = noticeRef;
        this.explicitText = explicitText;
    }

    private XadesSPUserNotice(SPUserNotice spUserNotice) throws XMLSecurityException {

        NoticeRef noticeRef = spUserNotice.getNoticeRef();
        // An element without a NoticeRef leaves the field null instead of failing.
        if (noticeRef != null) {
            this.noticeRef = XadesNoticeRef.getInstance(noticeRef);
        }

        ExplicitText explicitText = spUserNotice.getExplicitText();
        if (explicitText != null) {
            this.explicitText = explicitText.getText();
        }
    }

    public XadesNoticeRef getNoticeRef() {
        return noticeRef;
    }

    public String getExplicitText() {
        return explicitText;
    }

    public ElementProxy toElementProxy(Document doc, String baseNS, String prefix) throws XMLSecurityException {
        NoticeRef noticeRef = null;
        if (this.noticeRef != null) {
            // The cast holds because XadesNoticeRef.toElementProxy always returns a new NoticeRef.
            noticeRef = (NoticeRef) this.noticeRef.toElementProxy(doc, baseNS, prefix);
        }

        ExplicitText explicitText = null;
        if (this.explicitText != null) {
            explicitText = new ExplicitText(doc, baseNS, prefix, this.explicitText);
        }

        // Null children are passed straight through, so a notice with neither part set gives
        // SPUserNotice two nulls.
        return new SPUserNotice(doc, baseNS, prefix, noticeRef, explicitText);
    }
}
