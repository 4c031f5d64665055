/*
 * Links a Bouncy Castle SignerAttribute with a plain list of claimed role strings, working in
 * either direction. Parsing an attribute fills a CLP7ClaimedRoles list at once. Building from a
 * role list delays the attribute until getSignerAttribute is first called, then caches it.
 */
package com.tordafen.clp7.signature.signedattrs.role;

import com.tordafen.lp7.signature.signedattributes.role.LP7ClaimedRoles;
import com.tordafen.lp7.signature.signedattributes.role.LP7SignerRole;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.esf.SignerAttribute;

/**
 * CLP7 Signer Role.
 */
public class CLP7SignerRole implements LP7SignerRole {

	/** Signer Attribute */
	private SignerAttribute signerAttribute;
	/** Claimed Roles */
	private CLP7ClaimedRoles claimedRoles;
	
	/**
	 * @param signerAttribute
	 */
	public CLP7SignerRole(SignerAttribute signerAttribute) {
		this.signerAttribute = signerAttribute;
		claimedRoles = new CLP7ClaimedRoles();
		ASN1Sequence claimedAttributes = signerAttribute.getClaimedAttributes();
		if (claimedAttributes != null) {
			Enumeration e = claimedAttributes.getObjects();
			while (e.hasMoreElements()) {
				DEREncodable object = (DEREncodable) e.nextElement();
				// Only UTF8String entries become roles. Any other element is skipped without
				// error, so the role count can be smaller than the sequence size.
				if (object instanceof DERUTF8String) {
					claimedRoles.addClaimedRole(DERUTF8String.getInstance(object).getString());
				}
			}
		}
	}
	
	/**
	 * @param claimedRoles
	 */
	public CLP7SignerRole(CLP7ClaimedRoles claimedRoles) {		
		// signerAttribute stays null here, and getSignerAttribute builds it later from these
		// roles.
		this.claimedRoles = claimedRoles;
	}
	
	/**
	 * @see com.tordafen.lp7.signature.signedattributes.role.LP7SignerRole#getClaimedRoles()
	 */
	public LP7ClaimedRoles getClaimedRoles() {
		return claimedRoles;
	}

	/**
	 * Builds the signer attribute from the claimed roles if it is not known yet.
	 */
	public SignerAttribute getSignerAttribute() {
		// A null or empty role list makes this return null rather than an attribute holding an
		// empty sequence.
		if ( (signerAttribute == null) && (claimedRoles != null) && (claimedRoles.getClaimedRoleCount() > 0) ) {
			ASN1EncodableVector v = new ASN1EncodableVector();
			
	        // Roles are encoded in list order, so index 0 becomes the first UTF8String of the
	        // sequence.
	        for (int i = 0; i < claimedRoles.getClaimedRoleCount(); i++) {
	        	String claimedRole = claimedRoles.getClaimedRoleAt(i);			
	        	v.add(new DERUTF8String(claimedRole));
	        }			
	        // The built attribute is cached, so roles added after the first call are not reflected
	        // in later results.
	        signerAttribute = new SignerAttribute(new DERSequence(v));
		}		
		return signerAttribute;
	}
	



}
