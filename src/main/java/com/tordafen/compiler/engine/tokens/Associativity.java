package com.tordafen.compiler.engine.tokens;

/**
 * Defines whether any operations are done from left to right or from right to left. 
 */
public enum Associativity {
	/**
	 * Carried by OperatorDescriptor and exposed through Operator.getAssociativity.
	 */
	LeftToRight,
	RightToLeft
}
