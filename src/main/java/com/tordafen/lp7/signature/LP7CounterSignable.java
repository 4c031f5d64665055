package com.tordafen.lp7.signature;

import java.util.Collection;

/**
 * A signature that can be counter signed.
 */
public interface LP7CounterSignable {

	Collection getCounterSignatures();

	int getCounterSignatureCount();

	LP7CounterSignature getCounterSignatureAt(int index);

	void addCounterSignature(LP7CounterSignature signature) throws LP7SignatureException;
}
