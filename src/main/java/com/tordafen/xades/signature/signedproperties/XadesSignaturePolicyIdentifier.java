/*
 * Models a XAdES SignaturePolicyIdentifier, which holds either an implied policy or an explicit
 * policy id. The chosen constructor decides which, and getInstance reads the same choice from a
 * parsed element. toElementProxy builds a SignaturePolicyIdentifier holding either a
 * SignaturePolicyImplied element or the encoded policy id.
 */
package com.tordafen.xades.signature.signedproperties;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.policy.SignaturePolicyId;
import com.tordafen.xades.internal.policy.SignaturePolicyImplied;
import com.tordafen.xades.internal.signature.signedproperties.SignaturePolicyIdentifier;
import com.tordafen.xades.type.policy.XadesSignaturePolicyId;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

/**
 * Class XadesSignaturePolicyIdentifier 
 */
public class XadesSignaturePolicyIdentifier implements XMLElementEncodable
{
	/**
	 * True means no policy id is held and the implied form is encoded.
	 */
	private boolean isSignaturePolicyImplied;

	private XadesSignaturePolicyId signaturePolicyId;

	public static XadesSignaturePolicyIdentifier getInstance(Object obj) throws XMLSecurityException
	{
		if (obj == null || obj instanceof XadesSignaturePolicyIdentifier)
		{
			return (XadesSignaturePolicyIdentifier) obj;
		}

		if (obj instanceof SignaturePolicyIdentifier)
		{
			return new XadesSignaturePolicyIdentifier((SignaturePolicyIdentifier) obj);
		}

		throw new IllegalArgumentException("Unknown object in factory.");
	}

	public XadesSignaturePolicyIdentifier()
	{
		// The no-argument form selects the implied policy, leaving signaturePolicyId null.
		isSignaturePolicyImplied = true;
	}

	public XadesSignaturePolicyIdentifier(XadesSignaturePolicyId signaturePolicyId)
	{
		this.signaturePolicyId = signaturePolicyId;
		// An explicit id turns the implied form off; a null id would reach toElementProxy and fail
		// there.
		this.isSignaturePolicyImplied = false;
	}

	private XadesSignaturePolicyIdentifier(SignaturePolicyIdentifier type) throws XMLSecurityException
	{
		this.isSignaturePolicyImplied = type.isSignaturePolicyImplied();

		// The policy id is read only for the explicit form, so it stays null for an implied
		// policy.
		if (!isSignaturePolicyImplied)
		{
			this.signaturePolicyId = XadesSignaturePolicyId.getInstance(type.getSignaturePolicyId());
		}
	}

	public boolean isSignaturePolicyImplied()
	{
		return isSignaturePolicyImplied;
	}

	public XadesSignaturePolicyId getSignaturePolicyId()
	{
		return signaturePolicyId;
	}

	@Override
	public ElementProxy toElementProxy(Document doc, String namespace, String prefix) throws XMLSecurityException
	{
		// The flag alone picks the branch: true builds an empty SignaturePolicyImplied child,
		// false encodes the stored policy id and casts it to the internal SignaturePolicyId.
		if (isSignaturePolicyImplied)
			return new SignaturePolicyIdentifier(doc, namespace, prefix, new SignaturePolicyImplied(doc, namespace, prefix));
		else
			return new SignaturePolicyIdentifier(doc, namespace, prefix, (SignaturePolicyId)signaturePolicyId.toElementProxy(doc, namespace, prefix));
	}
}
