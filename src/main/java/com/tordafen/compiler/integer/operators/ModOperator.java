/*
 * Remainder node: processTwoOperands gives the remainder for the BinaryOperator base, which is
 * built with the MOD descriptor and both children.
 */
package com.tordafen.compiler.integer.operators;

import com.tordafen.compiler.engine.tokens.BinaryOperator;
import com.tordafen.compiler.engine.tokens.OperatorDescriptor;
import com.tordafen.compiler.engine.tokens.Token;

public class ModOperator extends BinaryOperator<Integer>
{
	public ModOperator(Token<Integer> child1,
						  Token<Integer> child2)
	{
		super(OperatorDescriptor.MOD, child1, child2);
	}

	@Override
	public Integer processTwoOperands(Integer operand1, Integer operand2)
	{
		// The result takes the dividend's sign, so -7 % 3 is -1 and 7 % -3 is 1; a zero divisor
		// throws ArithmeticException.
		return (operand1 % operand2);
	}

	public String toString()
	{
		return (this.getSymbol());
	}
}
