package com.tordafen.lp7.signature;

/**
 * The signature that approves the content (commitment type proof of creation). A document holds
 * at most one.
 */
public interface LP7AppellationSignature extends LP7ContentSignature {
}
