/*
 * Represents a signature policy identifier: an identifier, a description and documentation
 * reference strings. Storage and conversion come from XadesObjectIdentifierType. This subclass
 * adds a factory that accepts a SigPolicyId element, and an override that makes the built element
 * a SigPolicyId.
 */
package com.tordafen.xades.type.policy;

import com.tordafen.xades.internal.policy.SigPolicyId;
import com.tordafen.xades.internal.type.ObjectIdentifierType;
import com.tordafen.xades.internal.type.impl.DocumentationReferences;
import com.tordafen.xades.internal.type.impl.Identifier;
import com.tordafen.xades.type.XadesIdentifier;
import com.tordafen.xades.type.XadesObjectIdentifierType;

import org.apache.xml.security.signature.XMLSignatureException;
import org.w3c.dom.Document;

public class XadesSigPolicyId extends XadesObjectIdentifierType {

    /**
     * Null maps to null and an instance maps to itself; a SigPolicyId element gets a new wrapper,
     * and any other type throws IllegalArgumentException.
     */
    public static XadesSigPolicyId getInstance(Object obj) throws XMLSignatureException {
        if ((obj == null) || (obj instanceof XadesSigPolicyId)) {
            return (XadesSigPolicyId) obj;
        } else if (obj instanceof SigPolicyId) {
            return new XadesSigPolicyId((SigPolicyId) obj);
        }

        throw new IllegalArgumentException("Unknown object in factory.");
    }

    public XadesSigPolicyId(XadesIdentifier identifier, String description, String[] docsRefs) {
        super(identifier, description, docsRefs);
    }

    private XadesSigPolicyId(SigPolicyId sigPolicyId) throws XMLSignatureException {
        super(sigPolicyId);
    }

    /**
     * Returns a SigPolicyId, built from the given Identifier and DocumentationReferences elements,
     * in place of the general ObjectIdentifierType.
     */
    @Override
    protected ObjectIdentifierType newElementInstance(Document doc, String baseNS, String prefix,
            Identifier identifier, String description, DocumentationReferences documentationReferences) {

        return new SigPolicyId(doc, baseNS, prefix, identifier, description, documentationReferences);
    }
}
