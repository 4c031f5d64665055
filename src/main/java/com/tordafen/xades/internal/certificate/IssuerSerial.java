/*
 * Builds or reads an IssuerSerial element. The element itself is in the given XAdES namespace,
 * while its issuer-name and serial children are in the XML Signature namespace. The getters look
 * those children up by name in that namespace, and the serial is converted back to a BigInteger. A
 * built element and a parsed one therefore read the same way.
 */
package com.tordafen.xades.internal.certificate;

import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import java.math.BigInteger;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.Constants;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XAdES <code>IssuerSerial</code> element (ds:X509IssuerSerialType): the issuer's distinguished
 * name and the certificate's serial number, both as XML Signature children.
 */
public class IssuerSerial extends XAdESElementProxy {

    /**
     * Builds an IssuerSerial in the XAdES 1.3.2 namespace, with no prefix.
     */
    public IssuerSerial(Document doc, String issuerName, BigInteger serialNumber) {
        this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, issuerName, serialNumber);
    }

    public IssuerSerial(Document doc, String namespace, String prefix, String issuerName,
            BigInteger serialNumber) {
        super(doc, namespace, prefix);
        // This leading line break puts each of the two children below on its own line.
        XMLUtils.addReturnToElement(_constructionElement);
        // The child goes in the XML Signature namespace, not this element's namespace; the getters
        // depend on that when they search.
        addTextElement(issuerName, Constants.SignatureSpecNS, Constants._TAG_X509ISSUERNAME);
        // The serial is written in decimal. A null serialNumber throws NullPointerException here,
        // leaving the element half built.
        addTextElement(serialNumber.toString(), Constants.SignatureSpecNS,
                Constants._TAG_X509SERIALNUMBER);
    }

    public IssuerSerial(Element element, String baseURI) throws XMLSecurityException {
        super(element, baseURI);
    }

    public String getIssuerName() {
        return getTextFromChildElement(Constants._TAG_X509ISSUERNAME, Constants.SignatureSpecNS);
    }

    public BigInteger getSerialNumber() {
        String serial = getTextFromChildElement(Constants._TAG_X509SERIALNUMBER,
                Constants.SignatureSpecNS);
        // Trimming lets a value surrounded by spaces or line breaks still parse. Text that is not
        // a decimal integer throws NumberFormatException.
        return (serial == null) ? null : new BigInteger(serial.trim());
    }

    @Override
    public String getBaseLocalName() {
        return XAdESConstants._TAG_ISSUERSERIAL;
    }
}
