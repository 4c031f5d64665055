/*
 * Left shift node: processTwoOperands shifts the first operand by the second for the
 * BinaryOperator base, which is built with the LEFT_SHIFT descriptor.
 */
package com.tordafen.compiler.integer.operators;

import com.tordafen.compiler.engine.tokens.BinaryOperator;
import com.tordafen.compiler.engine.tokens.OperatorDescriptor;
import com.tordafen.compiler.engine.tokens.Token;

public class LeftShiftOperator extends BinaryOperator<Integer>
{
	public LeftShiftOperator(Token<Integer> child1,
									Token<Integer> child2)
	{
		super(OperatorDescriptor.LEFT_SHIFT, child1, child2);
	}

	@Override
	public Integer processTwoOperands(Integer operand1, Integer operand2)
	{
		// Only the low five bits of the count are used, so 1 << 33 gives 2, and 1 << 31 gives
		// Integer.MIN_VALUE.
		return (operand1 << operand2);
	}

	public String toString()
	{
		return (this.getSymbol());
	}
}
