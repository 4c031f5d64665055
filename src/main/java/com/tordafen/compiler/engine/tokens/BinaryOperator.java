/*
 * Base for two-operand operators: both children go into an unmodifiable list.
 */
package com.tordafen.compiler.engine.tokens;

import java.util.List;

public abstract class BinaryOperator<T> extends Operator<T>  {

	public BinaryOperator(OperatorDescriptor desc, Token<T> child1, Token<T> child2) {
		super(desc, Token.createBinaryList(child1, child2));
	}

	/**
	 * ExpressionEngine reverses its stack pops first, so operand0 is the left operand and operand1
	 * the right.
	 */
	@Override
	public T computeValue(List<T> operands) {
		return processTwoOperands(operands.get(0), operands.get(1));
	}

	public abstract T processTwoOperands(T operand0, T operand1);
}
