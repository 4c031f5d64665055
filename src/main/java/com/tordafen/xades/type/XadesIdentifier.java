/*
 * Holds an identifier string with an optional qualifier and writes them as an Identifier element.
 * The two constants give the qualifier values this class names. getInstance returns an existing
 * instance or null unchanged, wraps a parsed Identifier, and rejects every other type.
 */
package com.tordafen.xades.type;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.type.impl.Identifier;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

public class XadesIdentifier implements XMLElementEncodable {
	public static final String OIDAsURI_QUALIFIER = "OIDAsURI";
	public static final String OIDAsURN_QUALIFIER = "OIDAsURN";
	private String identifier;
	private String qualifier;

	/**
	 * Copies both values from a parsed element. The qualifier may come back null, and
	 * toElementProxy handles that case.
	 */
	private XadesIdentifier(Identifier identifier) {
		this.identifier = identifier.getIdentifier();
		this.qualifier = identifier.getQualifier();
	}

	public static XadesIdentifier getInstance(Object obj) {
		if (obj instanceof XadesIdentifier || obj == null)
			return (XadesIdentifier) obj;


		if (obj instanceof Identifier)
			return new XadesIdentifier((Identifier) obj);

		throw new IllegalArgumentException("Unknown object in factory.");
	}

	/**
	 * The qualifier stays null, so toElementProxy will use the Identifier constructor that takes
	 * no qualifier.
	 */
	public XadesIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public XadesIdentifier(String identifier, String qualifier) {
		this.identifier = identifier;
		this.qualifier = qualifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getQualifier() {
		return qualifier;
	}

	@Override
	public ElementProxy toElementProxy(Document doc, String namespace, String prefix)
			throws XMLSecurityException {
		Identifier xmlIdentifier;
		// A null qualifier selects the constructor that takes no qualifier. Any non-null value,
		// even an empty string, is passed on as a qualifier.
		if (qualifier == null) {
			xmlIdentifier = new Identifier(doc, namespace, prefix, identifier);
		} else {
			xmlIdentifier = new Identifier(doc, namespace, prefix, identifier, qualifier);
		}
		return xmlIdentifier;
	}

}
