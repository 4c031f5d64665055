/*
 * Collects the certificate entries of a XAdES SigningCertificate element. Entries are added one at
 * a time by the caller, or all at once when getInstance converts a parsed element. toElementProxy
 * creates an empty SigningCertificate element and adds each entry's encoded form in list order.
 */
package com.tordafen.xades.signature.signedproperties;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.certificate.Cert;
import com.tordafen.xades.internal.signature.signedproperties.SigningCertificate;
import com.tordafen.xades.type.XadesCert;

import java.util.ArrayList;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

/**
 * Class XadesSigningCertificate
 */
public class XadesSigningCertificate implements XMLElementEncodable
{
	/**
	 * Holds XadesCert entries in the order they were added; that order is kept in the encoded
	 * element.
	 */
	private ArrayList certs = new ArrayList();

	public static XadesSigningCertificate getInstance(Object obj) throws XMLSecurityException
	{
		if (obj == null || obj instanceof XadesSigningCertificate)
		{
			return (XadesSigningCertificate) obj;
		}

		if (obj instanceof SigningCertificate)
		{
			return new XadesSigningCertificate((SigningCertificate) obj);
		}

		throw new IllegalArgumentException("Unknown object in factory.");
	}

	public XadesSigningCertificate()
	{
	}

	private XadesSigningCertificate(SigningCertificate type) throws XMLSecurityException
	{
		// Converts each parsed entry by index in document order, so the list mirrors the element's
		// order.
		int length = type.getLength();
		for (int i = 0; i < length; i++)
		{
			Cert cert = type.item(i);

			XadesCert xCert = XadesCert.getInstance(cert);

			certs.add(xCert);
		}
	}

	public void addCert(XadesCert cert)
	{
		certs.add(cert);
	}

	public int getCertCount()
	{
		return certs.size();
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to getCertCount() minus one.
	 */
	public XadesCert getCertAt(int i)
	{
		return (XadesCert) certs.get(i);
	}

	@Override
	public ElementProxy toElementProxy(Document doc, String namespace, String prefix) throws XMLSecurityException
	{
		// With no entries, the result is an empty SigningCertificate element.
		SigningCertificate certsToEncode = new SigningCertificate(doc, namespace, prefix);

		for (int i = 0; i < certs.size(); i++)
		{
			XadesCert cert = (XadesCert) certs.get(i);
			// Each entry is encoded and cast to the internal Cert type before being added.
			certsToEncode.addCert((Cert) cert.toElementProxy(doc, namespace, prefix));
		}

		return certsToEncode;
	}
}
