/*
 * Holds the fields of a CRL identifier as plain Java values: an issuer string, an issue time, an
 * optional number and an optional URI. It converts between these values and the internal
 * CRLIdentifier XML element. getInstance adapts a parsed element by reading its fields once, and
 * toElementProxy builds a new element in the given document on every call. The URI is filled only
 * by the element-copying path or by setURI.
 */
package com.tordafen.xades.type.crl;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.crl.CRLIdentifier;

import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

/**
 * CRLIdentifier element: issuer, issue time, optional number and optional URI attribute.
 */
public class XadesCRLIdentifier implements XMLElementEncodable {

	/**
	 * Returns null and existing instances unchanged, so callers can pass a value that is already
	 * converted; any type other than these and CRLIdentifier throws IllegalArgumentException.
	 */
	public static XadesCRLIdentifier getInstance(Object o) throws XMLSignatureException {
		if (o == null || o instanceof XadesCRLIdentifier) {
			return (XadesCRLIdentifier) o;
		}

		if (o instanceof CRLIdentifier) {
			return new XadesCRLIdentifier((CRLIdentifier) o);
		}

		throw new IllegalArgumentException("Unknown object in factory.");
	}

	private String issuer;
	private Date issueTime;
	private BigInteger number;
	private String uri;

	public XadesCRLIdentifier(String issuer, Date issueTime) {
		this(issuer, issueTime, null);
	}

	public XadesCRLIdentifier(String issuer, Date issueTime, BigInteger number) {
		this.issuer = issuer;
		this.issueTime = issueTime;
		this.number = number;
	}

	private XadesCRLIdentifier(CRLIdentifier other) throws XMLSignatureException {
		this.issuer = other.getIssuer();
		try {
			this.issueTime = other.getIssueTime();
		} catch (ParseException e) {
			// A malformed issue time in the parsed element is reported as XMLSignatureException,
			// keeping the original ParseException as its cause.
			throw new XMLSignatureException(e.getMessage(), e);
		}
		this.number = other.getNumber();
		this.uri = other.getURI();
	}

	public String getIssuer() {
		return issuer;
	}

	public Date getIssueTime() {
		return issueTime;
	}

	public BigInteger getNumber() {
		return number;
	}

	public String getURI() {
		return uri;
	}

	public void setURI(String uri) {
		this.uri = uri;
	}

	public ElementProxy toElementProxy(Document doc, String namespace, String prefix) throws XMLSecurityException {
		// The element constructor takes no URI, so it is applied afterwards; setURI is called even
		// when uri is null.
		CRLIdentifier crlIdentifier = new CRLIdentifier(doc, namespace, prefix, issuer, issueTime, number);
		crlIdentifier.setURI(uri);
		return crlIdentifier;
	}

}
