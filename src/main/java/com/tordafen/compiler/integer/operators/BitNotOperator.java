/*
 * Bitwise complement node: processOneOperand inverts the operand for the UnaryOperator base, which
 * is built with the BINARY_NOT descriptor.
 */
package com.tordafen.compiler.integer.operators;

import com.tordafen.compiler.engine.tokens.OperatorDescriptor;
import com.tordafen.compiler.engine.tokens.Token;
import com.tordafen.compiler.engine.tokens.UnaryOperator;

public class BitNotOperator extends UnaryOperator<Integer>
{
	public BitNotOperator(Token<Integer> child1)
	{
		super(OperatorDescriptor.BINARY_NOT, child1);
	}

	@Override
	public Integer processOneOperand(Integer operand)
	{
		// The result equals -operand - 1, so ~5 gives -6 and ~0 gives -1.
		return (~operand);
	}

	public String toString()
	{
		return (this.getSymbol());
	}
}
