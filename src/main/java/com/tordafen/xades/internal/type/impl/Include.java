/*
 * Represents an Include element. Its URI attribute names the referenced content, and an optional
 * referencedData attribute stores a Boolean. The shorter constructors all reach the five-argument
 * one and pass null for referencedData, which leaves that attribute out. getReferenceData maps an
 * absent attribute back to null.
 */
package com.tordafen.xades.internal.type.impl;

import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Include extends XAdESElementProxy {

	static Log log =
		LogFactory.getLog(Include.class.getName());

	/** XAdES 1.3.2 namespace, no prefix. */
	public Include(Document doc, String uri, Boolean referencedData) {
		this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, uri, referencedData);
	}

	/** XAdES 1.3.2 namespace, no prefix. */
	public Include(Document doc, String uri) {
		this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, uri, null);
	}

	public Include(Document doc, String includeNamespace, String includePrefix, String uri) {
		this(doc, includeNamespace, includePrefix, uri, null);
	}

	public Include(
		Document doc,
		String includeNamespace,
		String includePrefix,
		String uri,
		Boolean referencedData) {
		super(doc, includeNamespace, includePrefix);

		_constructionElement.setAttributeNS(null, "URI", uri);

		// Boolean.toString writes "true" or "false", and only when a value is given.
		if (referencedData != null) _constructionElement.setAttributeNS(null, "referencedData", referencedData.toString());
	}

	public Include(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	public String getURI() {
		return _constructionElement.getAttributeNS(null, "URI");
	}
	
	/**
	 * hasAttributeNS is checked first because getAttributeNS returns an empty string for a missing
	 * attribute. Boolean.valueOf treats any text other than "true", ignoring case, as false.
	 */
	public Boolean getReferenceData() {
		String tmp = _constructionElement.hasAttributeNS(null, "referencedData")
			? _constructionElement.getAttributeNS(null, "referencedData") : null;
		return (tmp == null)?null:Boolean.valueOf(tmp);
	}

	public String getBaseLocalName() {
		return "Include";
	}

}
