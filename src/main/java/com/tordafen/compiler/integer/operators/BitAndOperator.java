/*
 * Bitwise AND node: processTwoOperands combines the operands for the BinaryOperator base, which is
 * built with the BINARY_AND descriptor and both children.
 */
package com.tordafen.compiler.integer.operators;

import com.tordafen.compiler.engine.tokens.BinaryOperator;
import com.tordafen.compiler.engine.tokens.OperatorDescriptor;
import com.tordafen.compiler.engine.tokens.Token;

public class BitAndOperator extends BinaryOperator<Integer>
{
	public BitAndOperator(Token<Integer> child1,
								 Token<Integer> child2)
	{
		super(OperatorDescriptor.BINARY_AND, child1, child2);
	}

	@Override
	public Integer processTwoOperands(Integer operand1, Integer operand2)
	{
		// Worked case: 12 & 10 gives 8, since 1100 & 1010 is 1000.
		return (operand1 & operand2);
	}

	public String toString()
	{
		return (this.getSymbol());
	}
}
