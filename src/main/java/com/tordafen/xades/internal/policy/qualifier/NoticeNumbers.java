/*
 * Builds and reads the XAdES NoticeNumbers element, a list of int children that each hold one
 * decimal integer. addInt appends numbers one at a time and getInt reads them back by zero-based
 * index. getLength counts the int children in the element's own namespace, and NoticeRef embeds
 * the finished element.
 */
package com.tordafen.xades.internal.policy.qualifier;

import com.tordafen.xades.internal.utils.XAdESElementProxy;

import java.math.BigInteger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XAdES <code>NoticeNumbers</code> element, a list of <code>int</code> children.
 */
public class NoticeNumbers extends XAdESElementProxy {

    static Log log = LogFactory.getLog(NoticeNumbers.class.getName());

    public NoticeNumbers(Document doc, String namespace, String prefix) {
        super(doc, namespace, prefix);
        XMLUtils.addReturnToElement(_constructionElement);
    }

    public NoticeNumbers(Element element, String baseURI) throws XMLSecurityException {
        super(element, baseURI);
    }

    public int getLength() {
        return length(getBaseNamespace(), "int");
    }

    public BigInteger getInt(int i) {
        String bigInt = getTextFromChildElement("int", getBaseNamespace(), i);
        // A missing child gives null rather than an exception. Text that is not a decimal integer
        // makes the BigInteger constructor throw NumberFormatException.
        return (bigInt == null) ? null : new BigInteger(bigInt);
    }

    public void addInt(BigInteger bigInteger) {
        addTextElement(bigInteger.toString(), "int");
        XMLUtils.addReturnToElement(_constructionElement);
    }

    public String getBaseLocalName() {
        return "NoticeNumbers";
    }

}
