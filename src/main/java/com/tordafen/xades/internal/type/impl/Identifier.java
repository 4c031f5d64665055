package com.tordafen.xades.internal.type.impl;

import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Beschreibung eines eindeutigen Identifiers. 
 */
public class Identifier extends XAdESElementProxy {

	static Log log =
		LogFactory.getLog(Identifier.class.getName());

	/**
	 * These are the only qualifier values accepted by the five-argument constructor.
	 */
	public static final String OIDAsURN_QUALIFIER = "OIDAsURN";

	public static final String OIDAsURI_QUALIFIER = "OIDAsURI";

	/** XAdES 1.3.2 namespace, no prefix. */
	public Identifier(Document doc, String uri) {
		this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, uri);
	}

	/**
	 * Stores uri as text without a Qualifier attribute, so getIdentifier returns it unchanged.
	 */
	public Identifier(Document doc, String identifierNamespace, String identifierPrefix, String uri) {
		super(doc, identifierNamespace, identifierPrefix);
		addText(uri);
	}

	/**
	 * Konstruktor
	 *
	 * @param doc Das Dokumentenobjekt des umgebenen XML-Dokuments.
	 * @param identifierNamespace Das NameSpace für das einzufügende Element.
	 * @param identifierPrefix Prefix des Parent-Elements.
	 * @param id OID as URI or URN
	 * @param qualifier Qualifier des OID als URI via {@link
	 *            Identifier#OIDAsURI_QUALIFIER} oder URN via {@link
	 *            Identifier#OIDAsURN_QUALIFIER}
	 */
	public Identifier(Document doc, String identifierNamespace, String identifierPrefix, String id, String qualifier) {
		super(doc, identifierNamespace, identifierPrefix);
		String fText;
		// OIDAsURI keeps id as given. OIDAsURN adds a prefix, so "1.2.3" becomes "urn:oid:1.2.3".
		// Any other value, including null, throws.
		if (OIDAsURI_QUALIFIER.equals(qualifier))
			fText = id;
		else if (OIDAsURN_QUALIFIER.equals(qualifier))
			fText = "urn:oid:" + id;
		else
			throw new IllegalArgumentException("Invalid qualifier attribute value.");
		addText(fText);
		// The qualifier is recorded so that getIdentifier knows whether to strip the prefix again.
		_constructionElement.setAttributeNS(null, "Qualifier", qualifier);
	}

	public Identifier(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	public String getQualifier() {
		return _constructionElement.getAttributeNS(null, "Qualifier");
	}
	
	public String getIdentifier() {
		String ret = getTextFromTextChild();
		String qual = getQualifier();
		if (OIDAsURN_QUALIFIER.equals(qual))
			ret = ret.substring("urn:oid:".length(), ret.length());
		return ret;
	}

	public String getBaseLocalName() {
		return "Identifier";
	}

}
