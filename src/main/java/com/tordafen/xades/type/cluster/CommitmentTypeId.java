/*
 * Gives ObjectIdentifierType content the element name CommitmentTypeId. Each constructor passes
 * its arguments unchanged to the matching superclass constructor: an Identifier plus an optional
 * description, an optional DocumentationReferences, or both. The Element constructor wraps an
 * existing element for reading.
 */
package com.tordafen.xades.type.cluster;

import com.tordafen.xades.type.ObjectIdentifierType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CommitmentTypeId extends ObjectIdentifierType {
    
    public CommitmentTypeId(Document doc, Identifier identifier) {
        super(doc, identifier);
    }
    
    public CommitmentTypeId(Document doc, Identifier identifier, String description) {
        super(doc, identifier, description);
    }
    
    public CommitmentTypeId(Document doc, Identifier identifier, DocumentationReferences documentationReferences) {
        super(doc, identifier, documentationReferences);
    }
    
    public CommitmentTypeId(Document doc, Identifier identifier, String description, DocumentationReferences documentationReferences) {
        super(doc, identifier, description, documentationReferences);
    }
    
    public CommitmentTypeId( Element element, String BaseURI ) throws XMLSecurityException {
        super( element, BaseURI );
    }
    
    /**
     * Returns the local name, the only thing this class adds to ObjectIdentifierType.
     */
    public String getBaseLocalName() {
        return "CommitmentTypeId";
    }
}
