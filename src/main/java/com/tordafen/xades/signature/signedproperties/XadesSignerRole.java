/*
 * Models a XAdES SignerRole holding claimed roles, certified roles, or both. Callers choose
 * through three constructors, or getInstance converts a parsed SignerRole element. Each part that
 * is present is encoded to its own element before both are passed to a new SignerRole element, and
 * a missing part is passed as null.
 */
package com.tordafen.xades.signature.signedproperties;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.roles.CertifiedRoles;
import com.tordafen.xades.internal.roles.ClaimedRoles;
import com.tordafen.xades.internal.signature.signedproperties.SignerRole;
import com.tordafen.xades.type.roles.XadesCertifiedRoles;
import com.tordafen.xades.type.roles.XadesClaimedRoles;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

/**
 * Class XadesSignerRole
 */
public class XadesSignerRole implements XMLElementEncodable
{
	/**
	 * Null when the signer role carries no claimed roles.
	 */
	private XadesClaimedRoles claimedRoles;

	/**
	 * Null when the signer role carries no certified roles.
	 */
	private XadesCertifiedRoles certifiedRoles;
	
	public static XadesSignerRole getInstance(Object obj) throws XMLSignatureException
	{
		if (obj == null || obj instanceof XadesSignerRole) 
		{
			return (XadesSignerRole) obj;
		}
		
		if (obj instanceof SignerRole) 
		{
			return new XadesSignerRole((SignerRole) obj);
		}
		
		throw new IllegalArgumentException("Unknown object in factory.");
	}
	

	/**
	 * Leaves certifiedRoles null, so only claimed roles are encoded.
	 */
	public XadesSignerRole(XadesClaimedRoles claimedRoles)
	{
		this.claimedRoles = claimedRoles;
	}

	public XadesSignerRole(XadesCertifiedRoles certifiedRoles)
	{
		this.certifiedRoles = certifiedRoles;
	}

	/**
	 * Either argument may be null; encoding then omits that part.
	 */
	public XadesSignerRole(XadesClaimedRoles claimedRoles, XadesCertifiedRoles certifiedRoles)
	{
		this.claimedRoles = claimedRoles;
		this.certifiedRoles = certifiedRoles;
	}
	
	/**
	 * Each part is converted only when the parsed element has it, so an absent part stays null
	 * rather than being passed to a factory.
	 */
	private XadesSignerRole(SignerRole type) throws XMLSignatureException
	{
		ClaimedRoles claimedRoles = type.getClaimedRoles();
		if (claimedRoles != null)
			this.claimedRoles = XadesClaimedRoles.getInstance(claimedRoles);

		CertifiedRoles certifiedRole = type.getCertifiedRoles();
		if (certifiedRole != null)
			this.certifiedRoles = XadesCertifiedRoles.getInstance(certifiedRole);
	}

	public XadesClaimedRoles getClaimedRoles()
	{
		return claimedRoles;
	}

	public XadesCertifiedRoles getCertifiedRoles()
	{
		return certifiedRoles;
	}

	@Override
	public ElementProxy toElementProxy(Document doc, String namespace, String prefix) throws XMLSecurityException
	{
		// The two parts are encoded independently, and each result is cast to the internal role
		// type that the SignerRole constructor takes.
		ClaimedRoles claimedRolesToEncode = null;
		if (claimedRoles != null)
			claimedRolesToEncode = (ClaimedRoles)claimedRoles.toElementProxy(doc, namespace, prefix);
		CertifiedRoles certifiedRolesToEncode = null;
		if (certifiedRoles != null)
			certifiedRolesToEncode = (CertifiedRoles)certifiedRoles.toElementProxy(doc, namespace, prefix);
		// Passing both parts as null is not checked here; the element constructor receives them as
		// they are.
		return new SignerRole(doc, namespace, prefix, claimedRolesToEncode, certifiedRolesToEncode);
	}
}
