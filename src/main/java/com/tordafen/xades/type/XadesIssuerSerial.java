/*
 * Pairs a certificate issuer name with a serial number and writes them as an IssuerSerial element.
 * Instances come from the public constructor or from getInstance, which wraps a parsed
 * IssuerSerial. Both fields are set only at construction, and there are no setters.
 */
package com.tordafen.xades.type;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.certificate.IssuerSerial;

import java.math.BigInteger;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

public class XadesIssuerSerial implements XMLElementEncodable {
    private String issuerName;
    private BigInteger serialNumber;

    /**
     * Existing instances and null are returned unchanged. A parsed IssuerSerial is copied into a
     * new wrapper, and any other type throws IllegalArgumentException.
     */
    public static XadesIssuerSerial getInstance(Object obj) {
        if (obj instanceof XadesIssuerSerial || obj == null)
            return (XadesIssuerSerial) obj;

        if (obj instanceof IssuerSerial)
            return new XadesIssuerSerial((IssuerSerial) obj);

        throw new IllegalArgumentException("Unknown object in factory.");
    }


    public XadesIssuerSerial(String issuerName, BigInteger serialNumber) {
        this.issuerName = issuerName;
        this.serialNumber = serialNumber;
    }

    private XadesIssuerSerial(IssuerSerial certID) {
        this.issuerName = certID.getIssuerName();
        this.serialNumber = certID.getSerialNumber();
    }

    public String getIssuerName() {
        return issuerName;
    }

    public BigInteger getSerialNumber() {
        return serialNumber;
    }

    @Override
    public ElementProxy toElementProxy(Document doc, String namespace, String prefix)
            throws XMLSecurityException {
        // Each call builds a new element in the given document from the two stored values.
        return new IssuerSerial(doc, namespace, prefix, issuerName, serialNumber);
    }
}
