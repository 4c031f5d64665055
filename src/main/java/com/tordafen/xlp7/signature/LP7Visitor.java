/*
 * Visitor callbacks, one per signature kind: appellation, original and counter signatures.
 */
package com.tordafen.xlp7.signature;

public interface LP7Visitor {
	public void caseLP7AppellationSignature(LP7AppellationSignature value);
	public void caseLP7OriginalSignature(LP7OriginalSignature value);
	public void caseLP7CounterSignature(LP7CounterSignature value);
}
