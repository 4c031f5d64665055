/*
 * Holds an OCSP identifier, which is a responder identity, the time the response was produced and
 * an optional URI. It converts this identifier to and from the internal OCSPIdentifier element.
 * Reading an element converts the responder through XadesResponderID.getInstance and wraps a
 * ParseException from the produced-at time in XMLSignatureException. Writing first builds the
 * responder element with the same document, namespace and prefix, then passes it into the new
 * OCSPIdentifier.
 */
package com.tordafen.xades.type.ocsp;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.ocsp.OCSPIdentifier;
import com.tordafen.xades.internal.ocsp.ResponderID;

import java.text.ParseException;
import java.util.Date;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

/**
 * <element name="OCSPIdentifier" type="xades:OCSPIdentifierType"
 * maxOccurs="unbounded" minOccurs="0"
 *
 */
public class XadesOCSPIdentifier implements XMLElementEncodable {

	/**
	 * Null and converted values are returned unchanged; OCSPIdentifier elements are copied, and
	 * anything else throws IllegalArgumentException.
	 */
	public static XadesOCSPIdentifier getInstance(Object o) throws XMLSecurityException {
		if (o == null || o instanceof XadesOCSPIdentifier) {
			return (XadesOCSPIdentifier) o;
		}

		if (o instanceof OCSPIdentifier) {
			return new XadesOCSPIdentifier((OCSPIdentifier) o);
		}

		throw new IllegalArgumentException("Unknown object in factory.");
	}

	private XadesResponderID responderID;
	private Date producedAt;
	private String uri;

	public XadesOCSPIdentifier(XadesResponderID responderID, Date producedAt) {
		this.responderID = responderID;
		this.producedAt = producedAt;
	}

	private XadesOCSPIdentifier(OCSPIdentifier other) throws XMLSecurityException {
		// A null responder from the element passes through getInstance as a null field instead of
		// failing here.
		this.responderID = XadesResponderID.getInstance(other.getResponderID());
		try {
			this.producedAt = other.getProducedAt();
		} catch (ParseException e) {
			throw new XMLSignatureException(e.getMessage(), e);
		}
		this.uri = other.getURI();
	}

	public XadesResponderID getResponderID() {
		return responderID;
	}

	public Date getProducedAt() {
		return producedAt;
	}

	public String getURI() {
		return uri;
	}

	public void setURI(String uri) {
		this.uri = uri;
	}

	@Override
	public ElementProxy toElementProxy(Document doc, String namespace, String prefix) throws XMLSecurityException {
		OCSPIdentifier ocspIdentifier = new OCSPIdentifier(doc, namespace, prefix, (ResponderID) responderID.toElementProxy(doc, namespace, prefix), producedAt);
		// The URI is set separately because the element constructor does not take one. responderID
		// is dereferenced above without a check, so it must be set before encoding.
		ocspIdentifier.setURI(uri);
		return ocspIdentifier;
	}

}
