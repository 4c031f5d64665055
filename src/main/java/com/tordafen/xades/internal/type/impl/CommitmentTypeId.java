/*
 * Wraps a CommitmentTypeId element as an ObjectIdentifierType. Each building constructor passes
 * the document, namespace, prefix and identifier to the superclass, along with a description,
 * documentation references or both, depending on the overload. The Element constructor wraps an
 * existing node instead. getBaseLocalName supplies the element name "CommitmentTypeId".
 */
package com.tordafen.xades.internal.type.impl;

import com.tordafen.xades.internal.type.ObjectIdentifierType;
import com.tordafen.xades.internal.utils.XAdESConstants;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>Diese Klasse beschreibt das Verpflichtungsobjekt.</p>
 */
public class CommitmentTypeId extends ObjectIdentifierType {

	/** XAdES 1.3.2 namespace, no prefix. */
	public CommitmentTypeId(Document doc, Identifier identifier) {
		this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, identifier);
	}

	/**
	 * This variant has neither a description nor documentation references, so the superclass
	 * receives only the identifier.
	 */
	public CommitmentTypeId(
		Document doc,
		String namespace,
		String prefix,
		Identifier identifier) {
		super(doc, namespace, prefix, identifier);
	}

	public CommitmentTypeId(
		Document doc,
		String namespace,
		String prefix,
		Identifier identifier,
		String description) {
		super(doc, namespace, prefix, identifier, description);
	}

	public CommitmentTypeId(
		Document doc,
		String namespace,
		String prefix,
		Identifier identifier,
		DocumentationReferences documentationReferences) {
		super(doc, namespace, prefix, identifier, documentationReferences);
	}

	public CommitmentTypeId(
		Document doc,
		String namespace,
		String prefix,
		Identifier identifier,
		String description,
		DocumentationReferences documentationReferences) {
		super(doc, namespace, prefix, identifier, description, documentationReferences);
	}

	/**
	 * Wraps an element already in a DOM tree; any XMLSecurityException from the superclass reaches
	 * the caller.
	 */
	public CommitmentTypeId(Element element, String baseURI) throws XMLSecurityException {
		super(element, baseURI);
	}

	public String getBaseLocalName() {
		return "CommitmentTypeId";
	}

}
