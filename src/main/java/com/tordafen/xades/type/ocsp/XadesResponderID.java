/*
 * Identifies an OCSP responder by a name string or by key bytes, and converts between that
 * identity and the internal ResponderID element.
 */
package com.tordafen.xades.type.ocsp;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.ocsp.ResponderID;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

public class XadesResponderID implements XMLElementEncodable {

	/**
	 * Null and existing instances are returned as given; ResponderID elements are copied, and
	 * other types throw IllegalArgumentException.
	 */
	public static XadesResponderID getInstance(Object o) throws XMLSecurityException {
		if (o == null || o instanceof XadesResponderID) {
			return (XadesResponderID) o;
		}

		if (o instanceof ResponderID) {
			return new XadesResponderID((ResponderID) o);
		}

		throw new IllegalArgumentException("Unknown object in factory.");
	}

	private String byName;
	/**
	 * Each public constructor sets only one of these two fields, while the element-copying
	 * constructor may set both.
	 */
	private byte[] byKey;
	
	public XadesResponderID(String byName) {
		this.byName = byName;
	}

	public XadesResponderID(byte[] byKey) {
		this.byKey = byKey;
	}

	private XadesResponderID(ResponderID other) throws XMLSecurityException {
		this.byName = other.getName();
		this.byKey = other.getKey();
	}

	public String getByName() {
		return byName;
	}
	
	/**
	 * Returns the stored array itself, so any change made by the caller also changes this object.
	 */
	public byte[] getByKey() {
		return byKey;
	}

	@Override
	public ElementProxy toElementProxy(Document doc, String namespace, String prefix) throws XMLSecurityException {
		// Responder is identified by name when one is set, otherwise by key hash
		if (byName != null){
			return new ResponderID(doc, namespace, prefix, byName);
		}else{
			// This branch is also taken when byKey is null, so an object with neither value set
			// passes null to the key-based constructor.
			return new ResponderID(doc, namespace, prefix, byKey);
		}
	}

}
