/*
 * Types the generic expression tree to Boolean and builds it from a root token.
 */
package com.tordafen.compiler.bool;

import com.tordafen.compiler.engine.ExpressionTree;
import com.tordafen.compiler.engine.tokens.Token;

public class BooleanExpressionTree extends ExpressionTree<Boolean> {

	public BooleanExpressionTree(Token<Boolean> root) {
		super(root);
	}

}
