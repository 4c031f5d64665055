/*
 * Combines an OCSP identifier with an optional digest of the OCSP response and converts between
 * this pair and the internal OCSPRef element. Here the identifier is the required part and the
 * digest is the optional one. The single-argument constructor leaves the digest null, and encoding
 * converts the digest only when it is set. Both directions delegate each child to its own
 * getInstance or toElementProxy.
 */
package com.tordafen.xades.type.ocsp;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.ocsp.OCSPIdentifier;
import com.tordafen.xades.internal.ocsp.OCSPRef;
import com.tordafen.xades.internal.type.impl.DigestAlgAndValue;
import com.tordafen.xades.type.XadesDigestAlgAndValue;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

/**
 * <element name="OCSPRef" type="xades:OCSPRefType" maxOccurs="unbounded"
 * minOccurs="0";
 *
 */
public class XadesOCSPRef implements XMLElementEncodable {

	/**
	 * Null and existing instances pass through unchanged; an OCSPRef element is copied, and any
	 * other type throws IllegalArgumentException.
	 */
	public static XadesOCSPRef getInstance(Object o) throws XMLSecurityException {
		if (o == null || o instanceof XadesOCSPRef) {
			return (XadesOCSPRef) o;
		}

		if (o instanceof OCSPRef) {
			return new XadesOCSPRef((OCSPRef) o);
		}

		throw new IllegalArgumentException("Unknown object in factory.");
	}

	private XadesOCSPIdentifier ocspIdentifier;
	private XadesDigestAlgAndValue digestAlgAndValue;

	public XadesOCSPRef(XadesOCSPIdentifier ocspIdentifier) {
		this.ocspIdentifier = ocspIdentifier;
	}

	public XadesOCSPRef(XadesOCSPIdentifier ocspIdentifier, XadesDigestAlgAndValue digestAlgAndValue) {
		this.ocspIdentifier = ocspIdentifier;
		this.digestAlgAndValue = digestAlgAndValue;
	}

	private XadesOCSPRef(OCSPRef other) throws XMLSecurityException {
		// A null identifier returned by the element becomes a null field here, because
		// XadesOCSPIdentifier.getInstance returns null for null.
		this.ocspIdentifier = XadesOCSPIdentifier.getInstance(other.getOCSPIdentifier());
		this.digestAlgAndValue = XadesDigestAlgAndValue.getInstance(other.getDigestAlgAndValue());
	}

	public XadesOCSPIdentifier getOCSPIdentifier() {
		return ocspIdentifier;
	}

	public XadesDigestAlgAndValue getDigestAlgAndValue() {
		return digestAlgAndValue;
	}

	@Override
	public ElementProxy toElementProxy(Document doc, String namespace, String prefix) throws XMLSecurityException {
		// The digest element is built only when a digest was given. The identifier is encoded
		// unconditionally and must be present, or the call below fails.
		DigestAlgAndValue xmlDigestAlgAndValue = null;
		if (digestAlgAndValue != null) {
			xmlDigestAlgAndValue = (DigestAlgAndValue) digestAlgAndValue.toElementProxy(doc, namespace, prefix);
		}
		return new OCSPRef(doc, namespace, prefix, (OCSPIdentifier) ocspIdentifier.toElementProxy(doc, namespace, prefix), xmlDigestAlgAndValue);

	}

}
