/*
 * Gives ObjectIdentifierType content the element name ObjectIdentifier, with the same constructor
 * set as CommitmentTypeId. An Identifier plus an optional description, an optional
 * DocumentationReferences, or both, are forwarded unchanged to the superclass, or an existing
 * element is wrapped.
 */
package com.tordafen.xades.type.cluster;

import com.tordafen.xades.type.ObjectIdentifierType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ObjectIdentifier extends ObjectIdentifierType {

    public ObjectIdentifier(Document doc, Identifier identifier) {
        super(doc, identifier);
    }

    public ObjectIdentifier(Document doc, Identifier identifier, String description) {
        super(doc, identifier, description);
    }

    public ObjectIdentifier(Document doc, Identifier identifier, DocumentationReferences documentationReferences) {
        super(doc, identifier, documentationReferences);
    }

    public ObjectIdentifier(Document doc, Identifier identifier, String description, DocumentationReferences documentationReferences) {
        super(doc, identifier, description, documentationReferences);
    }

    public ObjectIdentifier( Element element, String BaseURI ) throws XMLSecurityException {
        super( element, BaseURI );
    }

    public String getBaseLocalName() {
        return "ObjectIdentifier";
    }

}
