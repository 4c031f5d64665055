/*
 * Integer subtraction node: processTwoOperands gives the difference for the BinaryOperator base,
 * which is built with the SUB descriptor and both children.
 */
package com.tordafen.compiler.integer.operators;

import com.tordafen.compiler.engine.tokens.BinaryOperator;
import com.tordafen.compiler.engine.tokens.OperatorDescriptor;
import com.tordafen.compiler.engine.tokens.Token;

public class SubOperator extends BinaryOperator<Integer>
{
	public SubOperator(Token<Integer> child1,
						  Token<Integer> child2)
	{
		super(OperatorDescriptor.SUB, child1, child2);
	}

	@Override
	public Integer processTwoOperands(Integer operand1, Integer operand2)
	{
		// Operand order matters, first minus second; overflow wraps, so Integer.MIN_VALUE - 1
		// gives Integer.MAX_VALUE.
		return (operand1 - operand2);
	}

	public String toString()
	{
		return (this.getSymbol());
	}
}
