package com.tordafen.lp7.signature;

/**
 * A content signature made independently of the other signatures of the document.
 */
public interface LP7IndependentSignature extends LP7ContentSignature {
}
