package com.tordafen.lp7.signature;

import com.tordafen.lp7.LP7Exception;
import com.tordafen.lp7.content.LP7SignedData;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A signature over the signed content of the document.
 */
public interface LP7ContentSignature extends LP7Signature {

	LP7SignedData getSignedContent();

	/** Writes a document holding this signature alone, with or without the content. */
	void write(OutputStream outputStream, boolean writeContents) throws IOException, LP7Exception;
}
