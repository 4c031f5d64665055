package com.tordafen.lp7.document;

import java.util.Collection;

/**
 * Result of a successful document validation: one LP7SignatureValidatorResult per validated
 * signature.
 */
public class LP7DocumentValidatorResult {

	private LP7Document document;
	private Collection outputs;

	public LP7DocumentValidatorResult(LP7Document document, Collection outputs) {
		this.document = document;
		this.outputs = outputs;
	}

	public LP7Document getDocument() {
		return document;
	}

	public Collection getOutputs() {
		return outputs;
	}
}
