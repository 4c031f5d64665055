/*
 * Wraps a CRLRef element holding a required DigestAlgAndValue followed by an optional
 * CRLIdentifier. The constructor appends them in that order. Each getter searches the children by
 * name in this element's namespace and wraps the first match, so both work the same on a built
 * element and a parsed one. A null result from a getter means the child is absent.
 */
package com.tordafen.xades.internal.crl;

import com.tordafen.xades.internal.type.impl.DigestAlgAndValue;
import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * CRLRef element: the DigestAlgAndValue of a CRL and an optional CRLIdentifier.
 */
public class CRLRef extends XAdESElementProxy {

	/**
	 * Constructor CRLRef. A null identifier leaves the CRLIdentifier child out.
	 *
	 * @param doc
	 * @param namespace
	 * @param prefix
	 * @param digestAlgAndValue
	 * @param crlIdentifier
	 */
	public CRLRef(Document doc, String namespace, String prefix, DigestAlgAndValue digestAlgAndValue,
			CRLIdentifier crlIdentifier) {
		super(doc, namespace, prefix);
		// Line breaks before and after each child put every child on its own line.
		XMLUtils.addReturnToElement(_constructionElement);
		// The digest is required: a null argument throws NullPointerException here. Its element
		// must belong to doc, and appending moves it.
		_constructionElement.appendChild(digestAlgAndValue.getElement());
		XMLUtils.addReturnToElement(_constructionElement);
		if (crlIdentifier != null) {
			_constructionElement.appendChild(crlIdentifier.getElement());
			XMLUtils.addReturnToElement(_constructionElement);
		}
	}

	public CRLRef(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	public DigestAlgAndValue getDigestAlgAndValue() throws XMLSignatureException {
		try {
			// Takes only the first DigestAlgAndValue child (index 0) in this element's namespace;
			// later matches are ignored.
			Element el = XMLUtils.selectNode(_constructionElement.getFirstChild(), getBaseNamespace(),
					XAdESConstants._TAG_DIGEST_ALG_AND_VALUE, 0);
			return (el == null) ? null : new DigestAlgAndValue(el, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	/**
	 * @return the CRLIdentifier, or null when it is absent
	 */
	public CRLIdentifier getCRLIdentifier() throws XMLSignatureException {
		try {
			// Like the digest lookup, this considers only the first CRLIdentifier. An element
			// built with a null identifier yields null here.
			Element el = XMLUtils.selectNode(_constructionElement.getFirstChild(), getBaseNamespace(),
					XAdESConstants._TAG_CRL_IDENTIFIER, 0);
			return (el == null) ? null : new CRLIdentifier(el, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	public String getBaseLocalName() {
		return XAdESConstants._TAG_CRL_REF;
	}
}
