/*
 * Pairs a digest of a CRL with an optional CRL identifier and converts between this pair and the
 * internal CRLRef element. Reading from XML hands each child to its own getInstance factory.
 * Writing calls toElementProxy on each child with the same document, namespace and prefix, so the
 * nested elements share the parent's document and namespace.
 */
package com.tordafen.xades.type.crl;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.crl.CRLIdentifier;
import com.tordafen.xades.internal.crl.CRLRef;
import com.tordafen.xades.internal.type.impl.DigestAlgAndValue;
import com.tordafen.xades.type.XadesDigestAlgAndValue;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

/**
 * 
 *          <element name="DigestAlgAndValue" type="xades:DigestAlgAndValueType"/>
 *          <element name="CRLIdentifier" type="xades:CRLIdentifierType" minOccurs="0"/>
 */
public class XadesCRLRef implements XMLElementEncodable {

	/**
	 * Null and existing instances pass through; a CRLRef element is copied into a new object, and
	 * any other type throws IllegalArgumentException.
	 */
	public static XadesCRLRef getInstance(Object o) throws XMLSecurityException {
		if (o == null || o instanceof XadesCRLRef) {
			return (XadesCRLRef) o;
		}

		if (o instanceof CRLRef) {
			return new XadesCRLRef((CRLRef) o);
		}

		throw new IllegalArgumentException("Unknown object in factory.");
	}

	private XadesDigestAlgAndValue digestAlgAndValue;
	private XadesCRLIdentifier crlIdentifier;

	public XadesCRLRef(XadesDigestAlgAndValue digestAlgAndValue) {
		this.digestAlgAndValue = digestAlgAndValue;
	}

	public XadesCRLRef(XadesDigestAlgAndValue digestAlgAndValue, XadesCRLIdentifier crlIdentifier) {
		this.digestAlgAndValue = digestAlgAndValue;
		this.crlIdentifier = crlIdentifier;
	}

	private XadesCRLRef(CRLRef other) throws XMLSecurityException {
		this.digestAlgAndValue = XadesDigestAlgAndValue.getInstance(other.getDigestAlgAndValue());
		// The identifier is optional in the element, so it is converted only when present and
		// otherwise left null.
		CRLIdentifier xmlCrlIdentifier = other.getCRLIdentifier();
		if (xmlCrlIdentifier != null) {
			this.crlIdentifier = XadesCRLIdentifier.getInstance(xmlCrlIdentifier);
		}
	}

	public XadesDigestAlgAndValue getDigestAlgAndValue() {
		return digestAlgAndValue;
	}

	public XadesCRLIdentifier getCrlIdentifier() {
		return crlIdentifier;
	}

	public ElementProxy toElementProxy(Document doc, String namespace, String prefix) throws XMLSecurityException {
		
		// A missing identifier stays null and is passed to CRLRef as null. The digest is
		// dereferenced without a check, so it must be set before encoding.
		CRLIdentifier xmlCrlIdentifier = null;
		if (crlIdentifier != null){
			xmlCrlIdentifier = (CRLIdentifier) crlIdentifier.toElementProxy(doc,namespace,prefix);
		}

		return new CRLRef(doc, namespace, prefix, (DigestAlgAndValue) digestAlgAndValue.toElementProxy(doc, namespace, prefix), xmlCrlIdentifier);

	}

}
