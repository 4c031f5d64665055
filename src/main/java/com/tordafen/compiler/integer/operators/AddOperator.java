/*
 * Integer addition node: processTwoOperands gives the sum for the BinaryOperator base, which is
 * built with the ADD descriptor and both child tokens.
 */
package com.tordafen.compiler.integer.operators;

import com.tordafen.compiler.engine.tokens.BinaryOperator;
import com.tordafen.compiler.engine.tokens.OperatorDescriptor;
import com.tordafen.compiler.engine.tokens.Token;

public class AddOperator extends BinaryOperator<Integer>
{
	public AddOperator(Token<Integer> child1,
						  Token<Integer> child2)
	{
		super(OperatorDescriptor.ADD, child1, child2);
	}

	@Override
	public Integer processTwoOperands(Integer operand1, Integer operand2)
	{
		// Overflow wraps: Integer.MAX_VALUE + 1 gives Integer.MIN_VALUE, and a null operand throws
		// on unboxing.
		return (operand1 + operand2);
	}

	public String toString()
	{
		return (this.getSymbol());
	}
}
