package com.tordafen.xlp7.xml.signature;

import com.tordafen.xades.internal.signature.XAdESSignature;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.ObjectContainer;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XLP7Signature extends XAdESSignature {
	
	/** {@link Log} used to log messages */
	static Log log = LogFactory.getLog(XLP7Signature.class.getName());

	/** LP7 XAdES properties */
	private LP7Properties lp7Properties = null;

	/**
	 * Constructor XLP7Signature
	 * 
	 * Uses canonicalization with Canonical XML
	 * (http://www.w3.org/TR/2001/REC-xml-c14n-20010315) and no HMAC output length.
	 * 
	 * @param doc
	 * @param baseURI
	 *            URI to be used as context for all relative URIs
	 * @param id
	 *            the Id of this signature, targeted by its LP7 properties
	 * @param signatureMethodURI
	 *            one of the signature method url
	 * @throws XMLSecurityException
	 *             if an error with the underlying xmlsec implementation
	 */
	public XLP7Signature(Document doc, String baseURI, String id, String signatureMethodURI) throws XMLSecurityException {
		// Passes 0 as the HMAC output length, which this class documents as "no HMAC output
		// length", and uses the Canonical XML URI.
		this(doc, baseURI, id, signatureMethodURI, 0, "http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
	}

	/**
	 * Constructor XLP7Signature
	 * 
	 * Uses canonicalization with Canonical XML
	 * (http://www.w3.org/TR/2001/REC-xml-c14n-20010315).
	 * 
	 * @param doc
	 * @param baseURI
	 *            URI to be used as context for all relative URIs
	 * @param id
	 *            the Id of this signature, targeted by its LP7 properties
	 * @param signatureMethodURI
	 *            one of the signature method url
	 * @param hMACOutputLength
	 * @throws XMLSecurityException
	 *             if an error with the underlying xmlsec implementation
	 */
	public XLP7Signature(Document doc, String baseURI, String id, String signatureMethodURI,
			int hMACOutputLength) throws XMLSecurityException {
		// Same as the full constructor, with the Canonical XML canonicalization URI fixed.
		this(doc, baseURI, id, signatureMethodURI, hMACOutputLength, "http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
	}

	/**
	 * Constructor XLP7Signature
	 * 
	 * Uses no HMAC output length.
	 * 
	 * @param doc
	 * @param baseURI
	 *            URI to be used as context for all relative URIs
	 * @param id
	 *            the Id of this signature, targeted by its LP7 properties
	 * @param signatureMethodURI
	 *            one of the signature method url
	 * @param canonicalizationMethodURI
	 * @throws XMLSecurityException
	 *             if an error with the underlying xmlsec implementation
	 */
	public XLP7Signature(Document doc, String baseURI, String id, String signatureMethodURI,
			String canonicalizationMethodURI) throws XMLSecurityException {
		// Passes 0 as the HMAC output length, meaning no HMAC output length.
		this(doc, baseURI, id, signatureMethodURI, 0, canonicalizationMethodURI);
	}

	/**
	 * Constructor XLP7Signature
	 * 
	 * @param doc
	 * @param baseURI
	 *            URI to be used as context for all relative URIs
	 * @param id
	 *            the Id of this signature, targeted by its LP7 properties
	 * @param signatureMethodURI
	 *            one of the signature method url
	 * @param hMACOutputLength
	 * @param canonicalizationMethodURI
	 * @throws XMLSecurityException
	 *             if an error with the underlying xmlsec implementation
	 */
	public XLP7Signature(Document doc, String baseURI, String id, String signatureMethodURI,
			int hMACOutputLength, String canonicalizationMethodURI) throws XMLSecurityException {
		// Create XAdES signature
		super(doc, baseURI, id, signatureMethodURI, hMACOutputLength, canonicalizationMethodURI);
		// Add xlp7 prefix
		_constructionElement.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xlp7", "http://www.lex-persona.com/xlp7/v1.0#");
		// The xlp7 namespace is declared on the signature element first, so elements created with
		// the xlp7 prefix resolve inside this signature.
		try {
			// Set xlp7 prefix as default prefix for created elements
			XAdESSignature.setDefaultPrefix("http://www.lex-persona.com/xlp7/v1.0#", "xlp7");
		}
		catch (XMLSecurityException ex) {
			// Ignored
		}
		// Build lp7 properties targeting this signature
		this.lp7Properties = new LP7Properties(_doc, "#" + id);
		// Insert <xlp7:LP7Properties> in a <ds:Object>
		ObjectContainer object = new ObjectContainer(_doc);
		// Add carriage return into the object container
		object.appendChild(_doc.createTextNode("\n"));
		// Add the lp7 properties into the object container
		object.appendChild(this.lp7Properties.getElement());
		// Add carriage return into the object container
		object.appendChild(_doc.createTextNode("\n"));
		// Add object Element
		_constructionElement.appendChild(object.getElement());
		// Add carriage return into the signature element
		XMLUtils.addReturnToElement(_constructionElement);
	}

	/**
	 * Constructor XLP7Signature
	 * 
	 * @param element
	 * @param baseURI
	 *            URI to be used as context for all relative URIs
	 * @exception XMLSignatureException
	 *                if the element does not contain a
	 *                <code>LP7Properties</code> child element.
	 * @throws XMLSecurityException
	 *             if an error with the underlying xmlsec implementation
	 */
	public XLP7Signature(Element element, String baseURI) throws XMLSignatureException, XMLSecurityException {
		// Process xades
		super(element, baseURI);
		// Get properties
		for (int i = 0; i < getObjectLength(); i++) {
			// Try each object
			ObjectContainer object = getObjectItem(i);
			// Get the LP7 signature properties
			Element properties = XMLUtils.selectNode(object.getElement().getFirstChild(),
					"http://www.lex-persona.com/xlp7/v1.0#", "LP7Properties", 0);
			// The search starts at the object's first child, which is the newline text node in
			// objects this class builds. XMLUtils.selectNode walks the siblings from there to
			// reach the first LP7Properties element.
			if (properties != null) {
				// Got properties
				LP7Properties lp7xp = new LP7Properties(properties, _baseURI);
				// Check that the properties target this signature
				if (lp7xp.getTarget().equals("#" + getId())) {
					// Only properties whose target equals "#" plus this signature's Id are taken.
					// For Id "S1" the target must be "#S1", which is the value the creating
					// constructor writes. Properties aimed at another signature are passed over.
					this.lp7Properties = lp7xp;
					// The first matching object wins, and any later match is ignored.
					break;
				}
			}
		}
		// Reached with a null field when no object holds LP7Properties aimed at this signature,
		// including when the signature has no object at all.
		if (this.lp7Properties == null) {
			// No LP7 signature properties found
			Object[] exArgs = { "LP7Properties", "Object" };
			throw new XMLSignatureException("xml.WrongContent", exArgs);
		}
	}

	/**
	 * Method getLP7Properties
	 * 
	 * @return the <code>LP7Properties</code> object
	 */
	public LP7Properties getLP7Properties() {
		// Never null after construction. The creating constructors always set it, and the parsing
		// constructor throws instead.
		return this.lp7Properties;
	}
}
