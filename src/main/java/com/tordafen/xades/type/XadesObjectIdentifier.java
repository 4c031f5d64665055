/*
 * Concrete object identifier wrapper. It can only be obtained through getInstance, because its
 * only constructor is private and takes a parsed ObjectIdentifier. The inherited toElementProxy
 * uses newElementInstance to produce an ObjectIdentifier element.
 */
package com.tordafen.xades.type;

import com.tordafen.xades.internal.type.ObjectIdentifierType;
import com.tordafen.xades.internal.type.impl.DocumentationReferences;
import com.tordafen.xades.internal.type.impl.Identifier;
import com.tordafen.xades.internal.type.impl.ObjectIdentifier;

import org.apache.xml.security.signature.XMLSignatureException;
import org.w3c.dom.Document;

public class XadesObjectIdentifier extends XadesObjectIdentifierType {
	/**
	 * Null and existing instances pass through. Any type other than ObjectIdentifier throws
	 * IllegalArgumentException.
	 */
	public static XadesObjectIdentifier getInstance(Object obj) throws XMLSignatureException {
		if (obj instanceof XadesObjectIdentifier || obj == null)
			return (XadesObjectIdentifier) obj;

		if (obj instanceof ObjectIdentifier)
			return new XadesObjectIdentifier((ObjectIdentifier) obj);

		throw new IllegalArgumentException("Unknown object in factory.");
	}

	private XadesObjectIdentifier(ObjectIdentifier objectIdentifier) throws XMLSignatureException {
		super(objectIdentifier);
	}

	@Override
	protected ObjectIdentifierType newElementInstance(
			Document doc,
			String namespace,
			String prefix,
			Identifier identifier,
			String description,
			DocumentationReferences documentationReferences) {
		// The parts are already built by toElementProxy in the base class, and this method only
		// assembles them.
		return new ObjectIdentifier(doc, namespace, prefix, identifier, description, documentationReferences);
	}
}
