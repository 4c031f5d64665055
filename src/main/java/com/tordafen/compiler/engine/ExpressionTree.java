/*
 * Holds a parsed expression's root token and prints its tree through the shared depth-first walk.
 */
package com.tordafen.compiler.engine;

import com.tordafen.compiler.engine.tokens.Token;

public class ExpressionTree<T> extends TokenTreeExplorator<T> {
	
	private Token<T> root;

	public ExpressionTree(Token<T> root) {
		this.root = root;
	}
	
	public Token<T> getRoot() {
		return root;
	}

	public void dump() {
		exploreTree(root);
	}

	protected void preProcessTree(Token<T> token) {
	}

	
	/**
	 * Printing after the children lists operands before their operator, one per line, as in RPN.
	 */
	protected void postProcessTree(Token<T> token) {
		System.out.println(token);
	}
}
