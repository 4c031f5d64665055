/*
 * Base for one-operand operators: the single child is kept in an unmodifiable list, and
 * computeValue passes only the first operand on.
 */
package com.tordafen.compiler.engine.tokens;

import java.util.List;

public abstract class UnaryOperator<T> extends Operator<T>  {

	public UnaryOperator(OperatorDescriptor desc, Token<T> child) {
		super(desc, Token.createUnaryList(child));
	}	
	
	@Override
	public T computeValue(List<T> operands) {
		return processOneOperand(operands.get(0));
	}
	
	public abstract T processOneOperand(T operand) ;
}
