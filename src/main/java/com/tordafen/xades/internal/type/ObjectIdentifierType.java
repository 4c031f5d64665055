package com.tordafen.xades.internal.type;

import com.tordafen.xades.internal.type.impl.DocumentationReferences;
import com.tordafen.xades.internal.type.impl.Identifier;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Proxy for the XMLSchema type <code>ObjectIdentifierType</code>
 *
 */
public abstract class ObjectIdentifierType extends XAdESElementProxy {

	static Log log = LogFactory.getLog(ObjectIdentifierType.class.getName());

	/**
	 * Constructor
	 *
	 * @param doc
	 * @param nameSpace
	 * @param prefix
	 * @param identifier
	 */
	public ObjectIdentifierType(Document doc, String nameSpace, String prefix, Identifier identifier) {
		// Delegates to the full constructor with no Description and no DocumentationReferences, so
		// only the Identifier child is written.
		this(doc, nameSpace, prefix, identifier, null, null);
	}

	/**
	 * Constructor
	 *
	 * @param doc
	 * @param nameSpace
	 * @param prefix
	 * @param identifier
	 * @param description
	 */
	public ObjectIdentifierType(Document doc, String nameSpace, String prefix, Identifier identifier, String description) {
		this(doc, nameSpace, prefix, identifier, description, null);
	}

	/**
	 * Constructor
	 *
	 * @param doc
	 * @param nameSpace
	 * @param prefix
	 * @param identifier
	 * @param docReferences
	 */
	public ObjectIdentifierType(Document doc, String nameSpace, String prefix, Identifier identifier,
			DocumentationReferences docReferences) {
		this(doc, nameSpace, prefix, identifier, null, docReferences);
	}

	/**
	 * Constructor
	 *
	 * @param doc
	 * @param nameSpace
	 * @param prefix
	 * @param identifier
	 * @param description
	 * @param docReferences
	 */
	public ObjectIdentifierType(Document doc, String nameSpace, String prefix, Identifier identifier, String description,
			DocumentationReferences docReferences) {

		// Children are appended in a fixed order: Identifier, then the optional Description, then
		// the optional DocumentationReferences. Each one is followed by a line break.
		super(doc, nameSpace, prefix);
		XMLUtils.addReturnToElement(_constructionElement);

		// The identifier is required. There is no null check, so a null identifier fails here with
		// a NullPointerException.
		_constructionElement.appendChild(identifier.getElement());
		XMLUtils.addReturnToElement(_constructionElement);

		// A null description leaves out the Description element entirely rather than writing an
		// empty one.
		if (description != null) {
			addTextElement(description, "Description");
		}

		if (docReferences != null) {
			_constructionElement.appendChild(docReferences.getElement());
			XMLUtils.addReturnToElement(_constructionElement);
		}
	}

	/**
	 * Constructor ObjectIdentifierType
	 *
	 * @param element
	 * @param uri
	 * @throws XMLSecurityException
	 */
	public ObjectIdentifierType(Element element, String uri) throws XMLSecurityException {
		super(element, uri);
	}

	/**
	 * Method getIdentifier
	 * 
	 * @return the Identifier
	 * @throws XMLSignatureException
	 */
	public Identifier getIdentifier() throws XMLSignatureException {
		Identifier result = null;
		try {
			// Searches the children for a base-namespace Identifier and takes the first match.
			// Returns null rather than throwing when none is present.
			Element elem = XMLUtils.selectNode(_constructionElement.getFirstChild(), getBaseNamespace(),
					"Identifier", 0);
			result = (elem == null) ? null : new Identifier(elem, _baseURI);
		} catch (XMLSecurityException ex) {
			// A failure to build the child proxy is rethrown as XMLSignatureException, with the
			// original kept as its cause.
			throw new XMLSignatureException("empty", ex);
		}

		return result;
	}

	/**
	 * Method getDescription
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return getTextFromChildElement("Description", getBaseNamespace());
	}

	/**
	 * Method getDocumentationReferences
	 * 
	 * @return the DocumentationReferences
	 * @throws XMLSignatureException
	 */
	public DocumentationReferences getDocumentationReferences() throws XMLSignatureException {
		DocumentationReferences result = null;
		try {
			Element elem = XMLUtils.selectNode(_constructionElement.getFirstChild(), getBaseNamespace(),
					"DocumentationReferences", 0);
			result = (elem == null) ? null : new DocumentationReferences(elem, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}

		return result;
	}
}
