/*
 * Bitwise XOR node: processTwoOperands combines the operands for the BinaryOperator base, which is
 * built with the XOR descriptor and both children.
 */
package com.tordafen.compiler.integer.operators;

import com.tordafen.compiler.engine.tokens.BinaryOperator;
import com.tordafen.compiler.engine.tokens.OperatorDescriptor;
import com.tordafen.compiler.engine.tokens.Token;

public class BitXorOperator extends BinaryOperator<Integer>
{
	public BitXorOperator(Token<Integer> child1,
								 Token<Integer> child2)
	{
		super(OperatorDescriptor.XOR, child1, child2);
	}

	@Override
	public Integer processTwoOperands(Integer operand1, Integer operand2)
	{
		// Worked case: 12 ^ 10 gives 6, since 1100 ^ 1010 is 0110.
		return (operand1 ^ operand2);
	}

	public String toString()
	{
		return (this.getSymbol());
	}
}
