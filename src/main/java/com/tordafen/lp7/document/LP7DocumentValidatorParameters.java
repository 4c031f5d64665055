package com.tordafen.lp7.document;

import com.tordafen.lp7.signature.LP7SignatureValidatorParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameters of a document validation: the parameters used for each signature and the
 * document checkers.
 */
public class LP7DocumentValidatorParameters {

	private LP7SignatureValidatorParameters signatureParameters;
	private List documentCheckers = new ArrayList();

	/**
	 * @param signatureParameters parameters of each signature validation, or null for the
	 *            signature value and signing certificate checks alone.
	 */
	public LP7DocumentValidatorParameters(LP7SignatureValidatorParameters signatureParameters) {
		this.signatureParameters = signatureParameters;
	}

	public LP7SignatureValidatorParameters getSignatureParameters() {
		return signatureParameters;
	}

	public List getDocumentCheckers() {
		return documentCheckers;
	}

	public void addDocumentChecker(LP7DocumentChecker documentChecker) {
		documentCheckers.add(documentChecker);
	}
}
