/*
 * Converts a notice reference between a value form, an organization name plus an array of
 * BigInteger notice numbers, and its XML element form. getInstance and the private constructor
 * read an existing NoticeRef element, copying each number out in order. toElementProxy goes the
 * other way: it builds a NoticeNumbers element and wraps it, with the organization, in a new
 * NoticeRef for the given document, namespace and prefix.
 */
package com.tordafen.xades.type.policy;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.policy.qualifier.NoticeNumbers;
import com.tordafen.xades.internal.policy.qualifier.NoticeRef;

import java.math.BigInteger;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

public class XadesNoticeRef implements XMLElementEncodable {

    private String organization;
    private BigInteger[] noticeNumbers;

    /**
     * Null returns null and an existing instance is returned unchanged; a NoticeRef element gets a
     * new wrapper, and any other type throws IllegalArgumentException.
     */
    public static XadesNoticeRef getInstance(Object obj) throws XMLSecurityException {

        if ((obj == null) || (obj instanceof XadesNoticeRef)) {
            return (XadesNoticeRef) obj;
        } else if (obj instanceof NoticeRef) {
            return new XadesNoticeRef((NoticeRef) obj);
        }

        throw new IllegalArgumentException("Unknown object in factory.");
    }

    public XadesNoticeRef(String organization, BigInteger[] noticeNumbers) {
        this.organization = organization;
        this.noticeNumbers = noticeNumbers;
    }

    private XadesNoticeRef(NoticeRef noticeRef) throws XMLSecurityException {
        this.organization = noticeRef.getOrganization();

        NoticeNumbers noticeNumbers = noticeRef.getNoticeNumbers();
        // The array is sized from the element's count, so an element with no numbers gives an
        // empty array rather than null.
        this.noticeNumbers = new BigInteger[noticeNumbers.getLength()];

        for (int i = 0; i < this.noticeNumbers.length; i++) {
            this.noticeNumbers[i] = noticeNumbers.getInt(i);
        }
    }

    public String getOrganization() {
        return organization;
    }

    public BigInteger[] getNoticeNumbers() {
        return noticeNumbers;
    }

    public ElementProxy toElementProxy(Document doc, String baseNS, String prefix) throws XMLSecurityException {
        NoticeNumbers noticeNumbers = new NoticeNumbers(doc, baseNS, prefix);
        // A null numbers array is treated as empty, which yields a NoticeNumbers element with no
        // entries.
        for (int i = 0; this.noticeNumbers != null && i < this.noticeNumbers.length; i++) {
            noticeNumbers.addInt(this.noticeNumbers[i]);
        }

        return new NoticeRef(doc, baseNS, prefix, organization, noticeNumbers);
    }
}
