package com.tordafen.lp7.document;

import java.security.GeneralSecurityException;
import java.util.Map;

/**
 * Thrown when a document does not pass its validation. It carries the output of each signature
 * validated so far: keys are LP7Signature, values LP7SignatureValidatorResult or
 * LP7SignatureValidatorFailure.
 */
public class LP7DocumentValidatorException extends GeneralSecurityException {

	private static final long serialVersionUID = 1L;

	private transient LP7Document document;
	private transient Map outputs;

	public LP7DocumentValidatorException(String message, Throwable cause, LP7Document document, Map outputs) {
		super(message, cause);
		this.document = document;
		this.outputs = outputs;
	}

	public LP7DocumentValidatorException(String message, LP7Document document, Map outputs) {
		super(message);
		this.document = document;
		this.outputs = outputs;
	}

	public LP7Document getDocument() {
		return document;
	}

	public Map getOutputs() {
		return outputs;
	}
}
