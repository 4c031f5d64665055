/*
 * Configures the shared signature builder to produce a counter signature over another signature's
 * value. It supplies a ProofOfApproval commitment, the document's signature count as the index,
 * and an optional special mention. It then adds one reference to the countersigned SignatureValue
 * and makes that signature the parent. Callers set the certificate data and mention on the factory
 * before calling generateSignature.
 */
package com.tordafen.xlp7.signature;

import com.tordafen.xades.internal.signature.SignedDataObjectProperties;
import com.tordafen.xades.internal.signature.signedproperties.CommitmentTypeIndication;
import com.tordafen.xades.internal.type.impl.CommitmentTypeId;
import com.tordafen.xades.internal.type.impl.Identifier;
import com.tordafen.xlp7.LP7Document;
import com.tordafen.xlp7.exceptions.LP7SignatureException;
import com.tordafen.xlp7.xml.signature.XLP7Signature;
import com.tordafen.xlp7.xml.signature.signedproperties.CounterSignatureElement;
import com.tordafen.xlp7.xml.signature.signedproperties.SpecialMention;
import com.tordafen.xlp7.xml.signature.signedproperties.XLP7SignatureElement;

import java.math.BigInteger;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.transforms.Transforms;
import org.w3c.dom.Document;

public class LP7CounterSignatureFactory extends LP7SignatureFactory {

	private String specialMention;
	private LP7Signature signatureToBeSigned;
	
	public LP7CounterSignatureFactory(LP7Document lp7Document,
										String signatureMethodURI, 
										LP7Signature signatureToBeSigned) {
		super(lp7Document, signatureMethodURI);
		// The check runs before the field is stored, so no factory ever holds an appellation
		// target. A null target passes this check and fails later, when buildSignature
		// dereferences it.
		if (signatureToBeSigned instanceof LP7AppellationSignature)
			throw new IllegalArgumentException("Cannot counter sign the appellation signature.");
		this.signatureToBeSigned = signatureToBeSigned;
	}

	public void setSpecialMention(String specialMention) {
		this.specialMention = specialMention;
	}
	
	/**
	 * Each call builds a new SignedDataObjectProperties with a single CommitmentTypeIndication
	 * whose identifier is the ProofOfApproval URI.
	 */
	protected SignedDataObjectProperties getSignedDataObjectProperties(XLP7Signature xlp7Signature) throws LP7SignatureException {
		Document doc = lp7Document.getDocument();
		SignedDataObjectProperties signedDataObjectProperties = new SignedDataObjectProperties(doc);
		Identifier identifier = new Identifier(
				doc,
				"http://uri.etsi.org/01903/v1.3.2#ProofOfApproval");
		CommitmentTypeId commitmentTypeId = new CommitmentTypeId(
				doc, identifier);
		CommitmentTypeIndication commitmentTypeIndication = new CommitmentTypeIndication(
				doc, commitmentTypeId);
		signedDataObjectProperties.addCommitmentTypeIndication(commitmentTypeIndication);
		return signedDataObjectProperties;
	}

	/**
	 * This is the same count that generateSignature uses for the id, so a count of 2 gives index 2
	 * and id "S2".
	 */
	protected BigInteger getSignatureIndex() {
		return BigInteger.valueOf(lp7Document.getSignatureCount());
	}

	protected XLP7SignatureElement getXLP7SignatureElement() throws LP7SignatureException {
		CounterSignatureElement counterSignatureElement = 
			new CounterSignatureElement(lp7Document.getDocument());
		// Leaving the mention unset writes an element with no special mention, which
		// LP7CounterSignature.getSpecialMention then reports as null.
		if (specialMention != null)
			counterSignatureElement.addSpecialMention(new SpecialMention(lp7Document.getDocument(), 
						specialMention));
		return counterSignatureElement;
	}

	/**
	 * This runs after generateSignature has added references 1 and 2, so this reference is number
	 * 3, for example "S2-REF-3". When the target was built by generateSignature, its value id has
	 * the form "S<n>-SIG", which gives a URI such as "#S0-SIG".
	 */
	protected LP7Signature buildSignature(
			XLP7Signature xlp7Signature) 
	throws LP7SignatureException {
		
		try {
			Transforms transforms = new Transforms(lp7Document.getDocument());
			transforms.addTransform("http://www.w3.org/2001/10/xml-exc-c14n#");
			
			// Reference the signature value of the signature to be counter signed.
			addReference("#"+signatureToBeSigned.getXLP7Signature().getSignatureValue().getId(),
					transforms, "http://www.w3.org/2001/04/xmlenc#sha256", 
					"http://www.w3.org/2000/09/xmldsig#SignatureValue");
			
		} catch (XMLSecurityException e) {
			// Both Transforms setup and reference creation report through this one wrapped
			// exception.
			throw new LP7SignatureException(
				"Cannot add a Reference to the signature to be counter signed value.", e);
		}
	
		// The countersigned signature becomes the parent, and isNew is passed as true.
		return new LP7CounterSignature(lp7Document, xlp7Signature, signatureToBeSigned, true);
	}
}
