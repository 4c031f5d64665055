/*
 * Holds an identifier, an optional description and optional documentation reference strings, and
 * writes them as an object identifier element. The parsing constructor turns a parsed element into
 * these fields. toElementProxy does the reverse: it first builds the Identifier child and the
 * optional DocumentationReferences container, then passes them to newElementInstance, where a
 * subclass chooses the outer element. Fields are protected and have no setters, so subclasses may
 * change them directly.
 */
package com.tordafen.xades.type;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.type.ObjectIdentifierType;
import com.tordafen.xades.internal.type.impl.DocumentationReferences;
import com.tordafen.xades.internal.type.impl.Identifier;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

public abstract class XadesObjectIdentifierType implements XMLElementEncodable {
	protected XadesIdentifier identifier;
	protected String description;
	protected String[] documentReferences;

	public XadesObjectIdentifierType(XadesIdentifier identifier) {
		this.identifier = identifier;
	}

	public XadesObjectIdentifierType(XadesIdentifier identifier, String description, String[] documentReferences) {
		this.identifier = identifier;
		this.description = description;
		this.documentReferences = documentReferences;
	}

	/**
	 * The parsed Identifier goes through XadesIdentifier.getInstance, so a null identifier stays
	 * null instead of failing here.
	 */
	protected XadesObjectIdentifierType(ObjectIdentifierType objectIdentifier) throws XMLSignatureException {
		this.identifier = XadesIdentifier.getInstance(objectIdentifier.getIdentifier());
		this.description = objectIdentifier.getDescription();
		DocumentationReferences docReferences = objectIdentifier.getDocumentationReferences();
		// With no references element the field stays null. An empty references element gives a
		// zero-length array, and toElementProxy treats both cases the same way.
		if (docReferences != null) {
			this.documentReferences = new String[docReferences.getLength()];
			// References are copied in document order. For example, a container of length 2 gives
			// an array where item(0) is at index 0 and item(1) is at index 1.
			for (int i = 0 ; i < documentReferences.length ; i++) {
				documentReferences[i] = docReferences.item(i);
			}
		}
	}

	public XadesIdentifier getIdentifier() {
		return identifier;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the internal array itself, so changes made to it change what toElementProxy writes.
	 */
	public String[] getDocumentReferences() {
		return documentReferences;
	}

	protected abstract ObjectIdentifierType newElementInstance(
			Document doc,
			String namespace,
			String prefix,
			Identifier identifier,
			String description,
			DocumentationReferences documentationReferences);

	@Override
	public ElementProxy toElementProxy(Document doc, String namespace, String prefix)
			throws XMLSecurityException {
		// The cast holds because XadesIdentifier.toElementProxy always returns an Identifier.
		Identifier xmlIdentifier = (Identifier) this.identifier.toElementProxy(doc, namespace, prefix);
		DocumentationReferences xmlDocReferences = null;
		// A null or empty array produces no DocumentationReferences element, and null is passed on
		// instead. Any other array gives one entry per string, in array order.
		if (documentReferences != null && documentReferences.length > 0) {
			xmlDocReferences = new DocumentationReferences(doc, namespace, prefix);
			for (int i = 0 ; i < documentReferences.length ; i++) {
				xmlDocReferences.addDocumentationReference(documentReferences[i]);
			}
		}
		return newElementInstance(doc, namespace, prefix, xmlIdentifier, description, xmlDocReferences);
	}
}
