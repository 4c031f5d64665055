package com.tordafen.lp7.signature;

import com.tordafen.lp7.LP7Exception;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A signature over the signature value of another signature, itself counter signable.
 */
public interface LP7CounterSignature extends LP7Signature, LP7CounterSignable {

	/** The signature counter signed by this one. */
	LP7CounterSignable getCounterSignedSignature();

	/** Writes the topmost signature of the chain this one belongs to. */
	void writeWithParentSignatures(OutputStream outputStream, boolean writeContents) throws IOException, LP7Exception;
}
