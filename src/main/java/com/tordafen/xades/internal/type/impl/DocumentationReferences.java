/*
 * Keeps a list of DocumentationReference child elements, each holding a URI as its text.
 * addDocumentationReference appends one child. getLength counts the children in this element's own
 * namespace, and item(i) reads the text of the child at index i in that namespace.
 */
package com.tordafen.xades.internal.type.impl;

import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocumentationReferences extends XAdESElementProxy {

	static Log log =
		LogFactory.getLog(DocumentationReferences.class.getName());

	public DocumentationReferences(Document doc, String qualifiersNamespace, String qualifiersPrefix) {
		super(doc, qualifiersNamespace, qualifiersPrefix);
	}

	public DocumentationReferences(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	public int getLength() {
		return length(getBaseNamespace(), "DocumentationReference");
	}

	public String item(int i) {
		return getTextFromChildElement("DocumentationReference", getBaseNamespace(), i);
	}

	/**
	 * The URI is stored as element text, not as an attribute.
	 */
	public void addDocumentationReference(String documentationReferenceURI) {
		addTextElement(documentationReferenceURI, "DocumentationReference");
	}

	public String getBaseLocalName() {
		return "DocumentationReferences";
	}

}
