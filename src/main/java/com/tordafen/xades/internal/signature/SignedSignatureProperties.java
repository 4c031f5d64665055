/*
 * Builds or wraps a SignedSignatureProperties element and gives typed access to five child kinds:
 * SigningTime, SigningCertificate, SignaturePolicyIdentifier, SignatureProductionPlace and
 * SignerRole. Each getter finds the first child with that name in the base namespace and wraps it
 * with this element's base URI, returning null when it is absent. Each add method skips null and
 * appends the element and then a newline, so children keep the order of the add calls. setId
 * registers the Id with IdResolver when one is given.
 */
package com.tordafen.xades.internal.signature;

import com.tordafen.xades.internal.signature.signedproperties.SignaturePolicyIdentifier;
import com.tordafen.xades.internal.signature.signedproperties.SignatureProductionPlace;
import com.tordafen.xades.internal.signature.signedproperties.SignerRole;
import com.tordafen.xades.internal.signature.signedproperties.SigningCertificate;
import com.tordafen.xades.internal.signature.signedproperties.SigningTime;
import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.IdResolver;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SignedSignatureProperties extends XAdESElementProxy {

	static Class signedSignaturePropertiesClass;

	/**
	 * Logger named after this class, resolved by name through classForName when the class loads.
	 */
	static Log log = LogFactory.getLog((signedSignaturePropertiesClass == null ? (signedSignaturePropertiesClass = classForName("com.tordafen.xades.internal.signature.SignedSignatureProperties")) : signedSignaturePropertiesClass).getName());

	public SignedSignatureProperties(Document doc) {
		this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null);
	}

	public SignedSignatureProperties(Document doc, String namespace, String prefix) {
		super(doc, namespace, prefix);
		// Starts the new element with a newline so the first appended child sits on its own line.
		XMLUtils.addReturnToElement(this._constructionElement);
	}

	public SignedSignatureProperties(Element element, String baseURI) throws XMLSecurityException {
		super(element, baseURI);
	}

	/**
	 * A null id leaves the element unchanged. Registering the id lets
	 * same-document references resolve here.
	 */
	public void setId(String id) {
		if (id != null) {
			this._constructionElement.setAttributeNS(null, "Id", id);
			IdResolver.registerElementById(this._constructionElement, id);
		}
	}

	public String getId() {
		// Reads the Id attribute; when none was set, the DOM call returns an empty string rather
		// than null.
		return this._constructionElement.getAttributeNS(null, "Id");
	}

	/**
	 * Unlike the counted entries in SignedDataObjectProperties, each child here is read at index 0
	 * only, so a second SigningTime added later is never returned.
	 */
	public SigningTime getSigningTime() throws XMLSignatureException {
		try {
			// The search starts at the first child and moves across the siblings, skipping the
			// newline text nodes and children with other names.
			Element element = XMLUtils.selectNode(this._constructionElement.getFirstChild(), getBaseNamespace(), "SigningTime", 0);
			return element == null ? null : new SigningTime(element, this._baseURI);
		} catch (XMLSecurityException exception) {
			// Library failures while wrapping the child are rethrown as XMLSignatureException with
			// the original exception as cause, so callers handle one exception type.
			throw new XMLSignatureException("empty", exception);
		}
	}

	public SigningCertificate getSigningCertificate() throws XMLSignatureException {
		try {
			Element element = XMLUtils.selectNode(this._constructionElement.getFirstChild(), getBaseNamespace(), "SigningCertificate", 0);
			return element == null ? null : new SigningCertificate(element, this._baseURI);
		} catch (XMLSecurityException exception) {
			throw new XMLSignatureException("empty", exception);
		}
	}

	public SignaturePolicyIdentifier getSignaturePolicyIdentifier() throws XMLSignatureException {
		try {
			Element element = XMLUtils.selectNode(this._constructionElement.getFirstChild(), getBaseNamespace(), "SignaturePolicyIdentifier", 0);
			return element == null ? null : new SignaturePolicyIdentifier(element, this._baseURI);
		} catch (XMLSecurityException exception) {
			throw new XMLSignatureException("empty", exception);
		}
	}

	public SignatureProductionPlace getSignatureProductionPlace() throws XMLSignatureException {
		try {
			Element element = XMLUtils.selectNode(this._constructionElement.getFirstChild(), getBaseNamespace(), "SignatureProductionPlace", 0);
			return element == null ? null : new SignatureProductionPlace(element, this._baseURI);
		} catch (XMLSecurityException exception) {
			throw new XMLSignatureException("empty", exception);
		}
	}

	public SignerRole getSignerRole() throws XMLSignatureException {
		try {
			Element element = XMLUtils.selectNode(this._constructionElement.getFirstChild(), getBaseNamespace(), "SignerRole", 0);
			return element == null ? null : new SignerRole(element, this._baseURI);
		} catch (XMLSecurityException exception) {
			throw new XMLSignatureException("empty", exception);
		}
	}

	/**
	 * A null argument makes this a no-op. The element must belong to
	 * this element's Document, and one already in the tree is moved here.
	 */
	public void addSigningTime(SigningTime signingTime) {
		if (signingTime != null) {
			this._constructionElement.appendChild(signingTime.getElement());
			// Newline after each child keeps the next one on its own line when the element is
			// serialized.
			XMLUtils.addReturnToElement(this._constructionElement);
		}
	}

	public void addSigningCertificate(SigningCertificate signingCertificate) {
		// There is no check for an existing SigningCertificate: calling this twice leaves two
		// children, and getSigningCertificate returns the first.
		if (signingCertificate != null) {
			this._constructionElement.appendChild(signingCertificate.getElement());
			XMLUtils.addReturnToElement(this._constructionElement);
		}
	}

	public void addSignaturePolicyIdentifier(SignaturePolicyIdentifier signaturePolicyIdentifier) {
		if (signaturePolicyIdentifier != null) {
			this._constructionElement.appendChild(signaturePolicyIdentifier.getElement());
			XMLUtils.addReturnToElement(this._constructionElement);
		}
	}

	public void addSignatureProductionPlace(SignatureProductionPlace signatureProductionPlace) {
		if (signatureProductionPlace != null) {
			this._constructionElement.appendChild(signatureProductionPlace.getElement());
			XMLUtils.addReturnToElement(this._constructionElement);
		}
	}

	public void addSignerRole(SignerRole signerRole) {
		// A child in another namespace is still appended, but getSignerRole will not find it,
		// because lookups use the base namespace.
		if (signerRole != null) {
			this._constructionElement.appendChild(signerRole.getElement());
			XMLUtils.addReturnToElement(this._constructionElement);
		}
	}

	public String getBaseLocalName() {
		return "SignedSignatureProperties";
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException exception) {
			// Static field initializers cannot throw checked exceptions, so a missing class is
			// rethrown as an error with the original exception kept as its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
		}
	}
}
