package com.tordafen.lp7.signature;

import com.tordafen.lp7.LP7Exception;
import com.tordafen.lp7.signature.unsignedattributes.LP7SignatureTimeStamp;

import java.util.Collection;

/**
 * The unsigned attributes of a signature: its time-stamps.
 */
public interface LP7UnsignedAttributes {

	Collection getSignatureTimeStamps();

	int getSignatureTimeStampCount();

	LP7SignatureTimeStamp getSignatureTimeStampAt(int index);

	/** Attaches a time-stamp made by the LP7SignatureTimeStampFactory over this signature. */
	void addSignatureTimeStamp(LP7SignatureTimeStamp signatureTimeStamp) throws LP7Exception;
}
