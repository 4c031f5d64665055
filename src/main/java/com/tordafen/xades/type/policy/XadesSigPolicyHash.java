/*
 * Represents a signature policy hash: a digest algorithm identifier together with the digest value
 * bytes. Storage and conversion come from XadesDigestAlgAndValueType. This subclass adds a factory
 * that accepts a SigPolicyHash element, and an override that makes the built element a
 * SigPolicyHash.
 */
package com.tordafen.xades.type.policy;

import com.tordafen.xades.internal.policy.SigPolicyHash;
import com.tordafen.xades.internal.type.DigestAlgAndValueType;
import com.tordafen.xades.type.XadesDigestAlgAndValueType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.w3c.dom.Document;

public class XadesSigPolicyHash extends XadesDigestAlgAndValueType {

    /**
     * Null maps to null and an instance maps to itself; a SigPolicyHash element gets a new
     * wrapper, and other types throw IllegalArgumentException.
     */
    public static XadesSigPolicyHash getInstance(Object obj) throws XMLSecurityException {
        if ((obj == null) || (obj instanceof XadesSigPolicyHash)) {
            return (XadesSigPolicyHash) obj;
        } else if (obj instanceof SigPolicyHash) {
            return new XadesSigPolicyHash((SigPolicyHash) obj);
        }

        throw new IllegalArgumentException("Unknown object in factory.");
    }

    public XadesSigPolicyHash(String messageDigestAlgorithm, byte[] messageDigestValue) {
        super(messageDigestAlgorithm, messageDigestValue);
    }

    private XadesSigPolicyHash(SigPolicyHash sigPolicyHash) throws XMLSecurityException {
        super(sigPolicyHash);
    }

    /**
     * Supplies a SigPolicyHash element in place of the general DigestAlgAndValueType, built from
     * the given algorithm and digest bytes.
     */
    @Override
    protected DigestAlgAndValueType newElementInstance(Document doc, String baseNS, String prefix,
            String messageDigestAlgorithm, byte[] digestValue) throws XMLSignatureException {

        return new SigPolicyHash(doc, baseNS, prefix, messageDigestAlgorithm, digestValue);
    }
}
