/*
 * Right shift node: processTwoOperands shifts the first operand by the second for the
 * BinaryOperator base, which is built with the RIGHT_SHIFT descriptor.
 */
package com.tordafen.compiler.integer.operators;

import com.tordafen.compiler.engine.tokens.BinaryOperator;
import com.tordafen.compiler.engine.tokens.OperatorDescriptor;
import com.tordafen.compiler.engine.tokens.Token;

public class RightShiftOperator extends BinaryOperator<Integer>
{
	public RightShiftOperator(Token<Integer> child1,
									 Token<Integer> child2)
	{
		super(OperatorDescriptor.RIGHT_SHIFT, child1, child2);
	}

	@Override
	public Integer processTwoOperands(Integer operand1, Integer operand2)
	{
		// The shift is arithmetic and keeps the sign, so -8 >> 1 gives -4; the count is masked to
		// five bits, so 16 >> 34 gives 4.
		return (operand1 >> operand2);
	}

	public String toString()
	{
		return (this.getSymbol());
	}
}
