/*
 * Configures the shared signature builder to produce an original signature that binds to the
 * document's appellation signature. It supplies a ProofOfApproval commitment, the signature count
 * as the index, and an optional special mention. It then references the appellation's
 * SignatureValue and every appellation reference except its two signed-properties references. The
 * document must already contain an appellation signature, which becomes the new signature's
 * parent.
 */
package com.tordafen.xlp7.signature;

import com.tordafen.xades.internal.signature.SignedDataObjectProperties;
import com.tordafen.xades.internal.signature.signedproperties.CommitmentTypeIndication;
import com.tordafen.xades.internal.type.impl.CommitmentTypeId;
import com.tordafen.xades.internal.type.impl.Identifier;
import com.tordafen.xlp7.LP7Document;
import com.tordafen.xlp7.exceptions.LP7SignatureException;
import com.tordafen.xlp7.xml.signature.XLP7Signature;
import com.tordafen.xlp7.xml.signature.signedproperties.OriginalSignatureElement;
import com.tordafen.xlp7.xml.signature.signedproperties.SpecialMention;
import com.tordafen.xlp7.xml.signature.signedproperties.XLP7SignatureElement;

import java.math.BigInteger;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.Reference;
import org.apache.xml.security.signature.SignedInfo;
import org.apache.xml.security.transforms.Transforms;
import org.w3c.dom.Document;

public class LP7OriginalSignatureFactory extends LP7SignatureFactory {

	private String specialMention;
	
	public LP7OriginalSignatureFactory(LP7Document lp7Document,
										String signatureMethodURI) {
		super(lp7Document, signatureMethodURI);
	}

	public void setSpecialMention(String specialMention) {
		this.specialMention = specialMention;
	}
	
	/**
	 * This gives the same single ProofOfApproval commitment that the counter-signature factory
	 * writes.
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
	 * The index equals the count used for the id, so a count of 1 gives index 1 and the id "S1".
	 */
	protected BigInteger getSignatureIndex() {
		return BigInteger.valueOf(lp7Document.getSignatureCount());
	}

	/**
	 * Without a mention the element is written empty, and LP7OriginalSignature.getSpecialMention
	 * then returns null.
	 */
	protected XLP7SignatureElement getXLP7SignatureElement() throws LP7SignatureException {
		OriginalSignatureElement orignalSignatureElement = 
			new OriginalSignatureElement(lp7Document.getDocument());
		if (specialMention != null)
			orignalSignatureElement.addSpecialMention(new SpecialMention(lp7Document.getDocument(), 
						specialMention));
		return orignalSignatureElement;
	}

	/**
	 * Runs last in generateSignature, so these references are numbered from 3 onward. Each
	 * reference added here gets its own exclusive canonicalisation transforms element.
	 */
	protected LP7Signature buildSignature(XLP7Signature xlp7Signature) 
	throws LP7SignatureException {
		
		// If the document has no appellation signature, this is null and the next dereference
		// throws a NullPointerException.
		LP7AppellationSignature appellationSignature = lp7Document.getAppellationSignature();
		
		try {
			Transforms transforms = new Transforms(lp7Document.getDocument());
			transforms.addTransform("http://www.w3.org/2001/10/xml-exc-c14n#");
			
			// The first reference covers the appellation's SignatureValue, using the same URI,
			// digest and type that a counter signature uses for its target.
			addReference("#"+appellationSignature.getXLP7Signature().getSignatureValue().getId(),
					transforms, "http://www.w3.org/2001/04/xmlenc#sha256", 
					"http://www.w3.org/2000/09/xmldsig#SignatureValue");
			
			SignedInfo appellationSignedInfo = appellationSignature.getXLP7Signature().getSignedInfo();
			
			// Reference every appellation reference except the signed properties ones.
			for (int i = 0; i < appellationSignedInfo.getLength(); i++) {
				Reference reference = appellationSignedInfo.item(i);
				if (!"http://uri.etsi.org/01903/v1.3.2#SignedProperties".equals(
						reference.getType()) &&
					!"http://www.lex-persona.com/xlp7/v1.0#SignedProperties".equals(
						reference.getType())) {
					transforms = new Transforms(lp7Document.getDocument());
					transforms.addTransform("http://www.w3.org/2001/10/xml-exc-c14n#");
					addReference("#"+reference.getId(),
							transforms, "http://www.w3.org/2001/04/xmlenc#sha256", 
							"http://www.w3.org/2000/09/xmldsig#Reference");
				}
			}
		} catch (XMLSecurityException e) {
			throw new LP7SignatureException(
				"Cannot add a Reference to the appellation signature value.", e);
		}
	
		// The appellation signature is fetched again here and set as the parent, so an original
		// signature sits under the appellation in the signature tree.
		return new LP7OriginalSignature(lp7Document, xlp7Signature, lp7Document.getAppellationSignature(), true);
	}
}
