/*
 * Arithmetic negation node: processOneOperand flips the operand's sign for the UnaryOperator base,
 * which is built with the NEG descriptor.
 */
package com.tordafen.compiler.integer.operators;

import com.tordafen.compiler.engine.tokens.OperatorDescriptor;
import com.tordafen.compiler.engine.tokens.Token;
import com.tordafen.compiler.engine.tokens.UnaryOperator;

public class NegOperator extends UnaryOperator<Integer>
{
	public NegOperator(Token<Integer> child1)
	{
		super(OperatorDescriptor.NEG, child1);
	}

	@Override
	public Integer processOneOperand(Integer operand)
	{
		// In two's complement, negating Integer.MIN_VALUE yields Integer.MIN_VALUE itself.
		return (-operand);
	}

	public String toString()
	{
		return (this.getSymbol());
	}
}
