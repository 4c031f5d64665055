package com.tordafen.compiler.engine.tokens;

/**
 * The number of expressions needed for a given operator. 
 */
public enum Arity {
	/**
	 * value is the number of operands ExpressionEngine pops from its stack for an operator.
	 */
	unary(1), binary(2);
	
	private Arity(int val) {
		value = val;
	}

	private int value;

	public int getValue() {
		return this.value;
	}
}
