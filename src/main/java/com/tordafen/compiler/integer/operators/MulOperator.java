/*
 * Integer multiplication node: processTwoOperands gives the product for the BinaryOperator base,
 * which is built with the MUL descriptor and both children.
 */
package com.tordafen.compiler.integer.operators;

import com.tordafen.compiler.engine.tokens.BinaryOperator;
import com.tordafen.compiler.engine.tokens.OperatorDescriptor;
import com.tordafen.compiler.engine.tokens.Token;

public class MulOperator extends BinaryOperator<Integer>
{
	public MulOperator(Token<Integer> child1,
						  Token<Integer> child2)
	{
		super(OperatorDescriptor.MUL, child1, child2);
	}

	@Override
	public Integer processTwoOperands(Integer operand1, Integer operand2)
	{
		// Overflow wraps without error: 65536 * 65536 gives 0.
		return (operand1 * operand2);
	}

	public String toString()
	{
		return (this.getSymbol());
	}
}
