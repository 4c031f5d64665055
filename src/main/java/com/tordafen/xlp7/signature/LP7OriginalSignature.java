/*
 * Exposes an original signature within an LP7 document. It reads the optional special mention from
 * the XLP7 signed properties, and it sends visitors to their original-signature case.
 */
package com.tordafen.xlp7.signature;

import com.tordafen.xlp7.LP7Document;
import com.tordafen.xlp7.exceptions.LP7SignatureException;
import com.tordafen.xlp7.xml.signature.XLP7Signature;
import com.tordafen.xlp7.xml.signature.signedproperties.OriginalSignatureElement;
import com.tordafen.xlp7.xml.signature.signedproperties.SpecialMention;

import org.apache.xml.security.signature.XMLSignatureException;

public class LP7OriginalSignature extends LP7AbstractSignature {

	LP7OriginalSignature(LP7Document lp7Document,
			XLP7Signature xlp7Signature, LP7Signature parentSignature,
			boolean isNew) throws LP7SignatureException {
		super(lp7Document, xlp7Signature, parentSignature, isNew);
	}

	public String getSpecialMention() throws LP7SignatureException {
		try {
			// The cast assumes the XLP7 signed properties hold an OriginalSignatureElement; any
			// other element type fails with a ClassCastException.
			OriginalSignatureElement originalSignatureElement = 
				(OriginalSignatureElement)lp7SignedProperties.getXLP7SignatureElement();
			// Only the first special mention is returned, and an element without one gives null.
			if (originalSignatureElement.getSpecialMentionLength() <= 0) {
				return null;
			} else {
				SpecialMention specialMention = originalSignatureElement.getSpecialMention(0);
				return specialMention.getMentionValue();
			}
		} catch (XMLSignatureException e) {
			throw new LP7SignatureException("Cannot get the Special Mention.", e);
		}
	}

	public void visit(LP7Visitor visitor) {
		visitor.caseLP7OriginalSignature(this);
	}
}
