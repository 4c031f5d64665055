/*
 * Represents an ObjectIdentifier element built on ObjectIdentifierType. Each building constructor
 * hands the superclass the identifier, plus a description, documentation references or both,
 * depending on the overload. The Element constructor wraps an existing node instead.
 * getBaseLocalName supplies the name "ObjectIdentifier".
 */
package com.tordafen.xades.internal.type.impl;

import com.tordafen.xades.internal.type.ObjectIdentifierType;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Dieses Klasse stellt die Beschreibung des Dataobjects dar.
 */
public class ObjectIdentifier extends ObjectIdentifierType {
	
	/**
	 * Unlike CommitmentTypeId, no overload fills in a default namespace, so callers always pass a
	 * namespace and a prefix.
	 */
	public ObjectIdentifier(
		Document doc,
		String namespace,
		String prefix,
		Identifier identifier) {
		super(doc, namespace, prefix, identifier);
	}

	public ObjectIdentifier(
		Document doc,
		String namespace,
		String prefix,
		Identifier identifier,
		String description) {
		super(doc, namespace, prefix, identifier, description);
	}

	public ObjectIdentifier(
		Document doc,
		String namespace,
		String prefix,
		Identifier identifier,
		DocumentationReferences documentationReferences) {
		super(doc, namespace, prefix, identifier, documentationReferences);
	}

	public ObjectIdentifier(
		Document doc,
		String namespace,
		String prefix,
		Identifier identifier,
		String description,
		DocumentationReferences documentationReferences) {
		super(doc, namespace, prefix, identifier, description, documentationReferences);
	}

	public ObjectIdentifier(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	public String getBaseLocalName() {
		return "ObjectIdentifier";
	}

}
