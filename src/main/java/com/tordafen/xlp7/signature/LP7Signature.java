/*
 * Defines the read-only view of a signature in an LP7 document. It gives the owning document, the
 * underlying XML signature, the signed properties (signing time, policy, production place, role
 * and index), signer certificates, timestamps, verification and a transaction token. Through its
 * super-interfaces it also takes part in the visitor and in the parent/child signature tree.
 */
package com.tordafen.xlp7.signature;

import com.tordafen.xlp7.LP7Document;
import com.tordafen.xlp7.LP7SignaturePolicyIdentifier;
import com.tordafen.xlp7.LP7SignatureProductionPlace;
import com.tordafen.xlp7.LP7SignerRole;
import com.tordafen.xlp7.exceptions.LP7Exception;
import com.tordafen.xlp7.exceptions.LP7SignatureException;
import com.tordafen.xlp7.transaction.TransactionToken;
import com.tordafen.xlp7.xml.signature.XLP7Signature;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;

/**
 * Generic LP7Signature
 */
public interface LP7Signature extends LP7Visitable, LP7SignatureNode {

	public LP7Document getLP7Document();
	
	public XLP7Signature getXLP7Signature();
	
	public Date getSigningTime() throws LP7SignatureException;
	
	public LP7SignaturePolicyIdentifier getSignaturePolicyIdentifier()
			throws LP7SignatureException;
	
	public LP7SignatureProductionPlace getSignatureProductionPlace()
			throws LP7SignatureException;

	public LP7SignerRole getSignerRole() throws LP7SignatureException;
	
	public BigInteger getSignatureIndex() throws LP7SignatureException;
	
	public X509Certificate getSignerCertificate();
	
	public X509Certificate[] getSignerCertificatePath();
	
	/**
	 * The element type of this raw collection is not declared here.
	 */
	public Collection getSignatureTimeStamps();

	/**
	 * This declares the broader LP7Exception, unlike the property getters, which declare
	 * LP7SignatureException.
	 */
	public void verify() throws LP7Exception;

	public TransactionToken getTransactionToken();
}
