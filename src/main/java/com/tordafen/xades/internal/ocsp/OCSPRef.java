/*
 * Wraps an OCSPRef element holding a required OCSPIdentifier followed by an optional
 * DigestAlgAndValue. The constructor appends them in that order. Each getter searches the children
 * by name in this element's namespace and wraps the first match, so both work the same on built
 * and parsed elements. The identifier holds the responder and production time; the digest covers
 * the OCSP response.
 */
package com.tordafen.xades.internal.ocsp;

import com.tordafen.xades.internal.type.impl.DigestAlgAndValue;
import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * OCSPRef element: an OCSPIdentifier and the optional DigestAlgAndValue of the OCSP response.
 */
public class OCSPRef extends XAdESElementProxy {

	/**
	 * A null digest leaves the DigestAlgAndValue child out.
	 */
	public OCSPRef(Document doc, String namespace, String prefix, OCSPIdentifier ocspIdentifier,
			DigestAlgAndValue digestAlgAndValue) {
		super(doc, namespace, prefix);
		// Line breaks before and after each child put every child on its own line.
		XMLUtils.addReturnToElement(_constructionElement);
		// The identifier is required: a null argument throws NullPointerException here. Its
		// element must belong to doc, and appending moves it.
		_constructionElement.appendChild(ocspIdentifier.getElement());
		XMLUtils.addReturnToElement(_constructionElement);
		if (digestAlgAndValue != null) {
			_constructionElement.appendChild(digestAlgAndValue.getElement());
			XMLUtils.addReturnToElement(_constructionElement);
		}
	}

	public OCSPRef(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	public OCSPIdentifier getOCSPIdentifier() throws XMLSignatureException {
		try {
			// Takes only the first OCSPIdentifier child (index 0) in this namespace; a missing one
			// gives null.
			Element el = XMLUtils.selectNode(_constructionElement.getFirstChild(), getBaseNamespace(),
					XAdESConstants._TAG_OCSP_IDENTIFIER, 0);
			return (el == null) ? null : new OCSPIdentifier(el, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	/**
	 * @return the DigestAlgAndValue, or null when it is absent
	 */
	public DigestAlgAndValue getDigestAlgAndValue() throws XMLSignatureException {
		try {
			// Only the first match is used. An element built with a null digest yields null here.
			Element el = XMLUtils.selectNode(_constructionElement.getFirstChild(), getBaseNamespace(),
					XAdESConstants._TAG_DIGEST_ALG_AND_VALUE, 0);
			return (el == null) ? null : new DigestAlgAndValue(el, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	public String getBaseLocalName() {
		return XAdESConstants._TAG_OCSP_REF;
	}
}
