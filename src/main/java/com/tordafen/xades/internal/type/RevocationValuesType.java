/*
 * Reads and builds a revocation-values element, either created fresh in a document or wrapped
 * around an existing element. The add methods append CRLValues, OCSPValues and OtherValues
 * children in the order they are called, each followed by a line break. The getters scan the
 * element's children in the base namespace for the first element of each name and wrap it in a new
 * proxy with the same base URI. setId writes the Id attribute and registers the element with
 * IdResolver so that lookups by that Id find it.
 */
package com.tordafen.xades.internal.type;

import com.tordafen.xades.internal.crl.CRLValues;
import com.tordafen.xades.internal.ocsp.OCSPValues;
import com.tordafen.xades.internal.type.impl.OtherValues;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.IdResolver;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Proxy for the XMLSchema type <code>RevocationValuesType</code>
 *
 */
public abstract class RevocationValuesType extends XAdESElementProxy {

	static Log log = LogFactory.getLog(RevocationValuesType.class.getName());

	/**
	 * Constructor
	 *
	 * @param doc
	 * @param nameSpace
	 * @param prefix
	 */
	public RevocationValuesType(Document doc, String nameSpace, String prefix) {
		super(doc, nameSpace, prefix);
		// Adds a line break after the start tag, so that the first child appended later begins on
		// its own line.
		XMLUtils.addReturnToElement(_constructionElement);
	}

	/**
	 * Constructor RevocationValuesType
	 *
	 * @param element
	 * @param uri
	 * @throws XMLSecurityException
	 */
	public RevocationValuesType(Element element, String uri) throws XMLSecurityException {
		super(element, uri);
	}

	/**
	 * Method setId
	 *
	 * @param id
	 */
	public void setId(String id) {
		// A null id is ignored: no attribute is written and nothing is registered.
		if (id != null) {
			_constructionElement.setAttributeNS(null, "Id", id);
			// Maps the id to this element in IdResolver, so that a lookup by this Id resolves to
			// it.
			IdResolver.registerElementById(_constructionElement, id);
		}
	}

	/**
	 * Method getId
	 * 
	 * @return the id
	 */
	public String getId() {
		return _constructionElement.getAttributeNS(null, "Id");
	}

	/**
	 * Method getCRLValues
	 * 
	 * @return the CRLValues
	 * @throws XMLSignatureException
	 */
	public CRLValues getCRLValues() throws XMLSignatureException {
		CRLValues result = null;
		try {
			// The scan starts at the first child and walks the siblings. Index 0 picks the first
			// CRLValues, so any later ones are never returned here.
			Element elem = XMLUtils.selectNode(_constructionElement.getFirstChild(), getBaseNamespace(), "CRLValues",
					0);
			result = (elem == null) ? null : new CRLValues(elem, _baseURI);
		} catch (XMLSecurityException ex) {
			// A failure while wrapping the found element is rethrown as a signature exception that
			// keeps the original cause.
			throw new XMLSignatureException("empty", ex);
		}

		return result;
	}

	/**
	 * Method getOCSPValues
	 * 
	 * @return the OCSPValues
	 * @throws XMLSignatureException
	 */
	public OCSPValues getOCSPValues() throws XMLSignatureException {
		OCSPValues result = null;
		try {
			Element elem = XMLUtils.selectNode(_constructionElement.getFirstChild(), getBaseNamespace(), "OCSPValues",
					0);
			result = (elem == null) ? null : new OCSPValues(elem, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}

		return result;
	}

	/**
	 * Method getOtherValues
	 * 
	 * @return the OtherValues
	 * @throws XMLSignatureException
	 */
	public OtherValues getOtherValues() throws XMLSignatureException {
		OtherValues result = null;
		try {
			Element elem = XMLUtils.selectNode(_constructionElement.getFirstChild(), getBaseNamespace(), "OtherValues",
					0);
			result = (elem == null) ? null : new OtherValues(elem, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}

		return result;
	}

	/**
	 * Method addCRLValues
	 *
	 * @param crlValues
	 */
	public void addCRLValues(CRLValues crlValues) {
		if (crlValues != null) {
			// Children keep the order of the add calls. Calling this twice appends two CRLValues
			// elements, and getCRLValues then returns only the first of them.
			_constructionElement.appendChild(crlValues.getElement());
			XMLUtils.addReturnToElement(_constructionElement);
		}
	}

	/**
	 * Method addOCSPValues
	 *
	 * @param ocspValues
	 */
	public void addOCSPValues(OCSPValues ocspValues) {
		if (ocspValues != null) {
			_constructionElement.appendChild(ocspValues.getElement());
			XMLUtils.addReturnToElement(_constructionElement);
		}
	}

	/**
	 * Method addOtherValues
	 *
	 * @param otherValues
	 */
	public void addOtherValues(OtherValues otherValues) {
		if (otherValues != null) {
			_constructionElement.appendChild(otherValues.getElement());
			XMLUtils.addReturnToElement(_constructionElement);
		}
	}

}
