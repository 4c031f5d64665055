package com.tordafen.lp7.document;

/**
 * A check of a whole document, run by the document validator after the signatures.
 */
public interface LP7DocumentChecker {

	void check(LP7Document document) throws LP7DocumentValidatorException;
}
