package com.tordafen.lp7.document;

import com.tordafen.lp7.LP7Exception;
import com.tordafen.lp7.content.LP7SignedData;
import com.tordafen.lp7.signature.LP7AppellationSignature;
import com.tordafen.lp7.signature.LP7IndependentSignature;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

/**
 * A signed document: the signed content, at most one appellation signature and any number of
 * independent signatures (which may carry counter signatures).
 */
public interface LP7Document {

	boolean isSignable();

	LP7SignedData getSignedContent();

	void setSignedContent(LP7SignedData signedData);

	LP7AppellationSignature getAppellationSignature();

	void setAppellationSignature(LP7AppellationSignature signature);

	Collection getIndependentSignatures();

	LP7IndependentSignature getIndependentSignatureAt(int index);

	int getIndependentSignatureCount();

	void addIndependentSignature(LP7IndependentSignature signature);

	void write(OutputStream outputStream) throws IOException, LP7Exception;
}
