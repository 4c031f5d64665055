package com.tordafen.compiler.engine;

import com.tordafen.compiler.engine.tokens.Token;

public class RPNExpressionBuilder<T> extends TokenTreeExplorator<T> {

	private RPNExpression<T> expression;
	
	public RPNExpressionBuilder() {
	}
	
	/**
	 * Generates the RPN expression equivalent to the given expression tree. 
	 */
	public RPNExpression<T> createRPNExpression(ExpressionTree<T> tree) {
		return createRPNExpression(tree.getRoot());
	}
	
	/**
	 * Generates the RPN expression equivalent to the given expression tree.
	 */
	public RPNExpression<T> createRPNExpression(Token<T> root) {
		// A new list per call, so successive builds never share tokens.
		expression = new RPNExpression<T>();
		exploreTree(root);
		return expression;
	}

	protected void preProcessTree(Token<T> node) {
		// nothing to do
	}

	/**
	 * Adding in post-order places each operator after its operands. The tree of a+b*c gives "a b c
	 * * +".
	 */
	protected void postProcessTree(Token<T> node) {
		expression.add(node);
	}

}
