/*
 * Integer-typed expression tree; the constructor only passes the root token through to
 * ExpressionTree.
 */
package com.tordafen.compiler.integer;

import com.tordafen.compiler.engine.ExpressionTree;
import com.tordafen.compiler.engine.tokens.Token;

public class IntegerExpressionTree extends ExpressionTree<Integer>
{
	public IntegerExpressionTree(Token<Integer> root)
	{
		super(root);
	}
}
