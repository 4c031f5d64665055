package com.tordafen.compiler.engine.tokens;

/**
 * The textual description of a language operator with its essential
 * characteristics (symbol, arity, precedence,...).
 */
public enum OperatorDescriptor {
	
	/**
	 * A lower precedence number binds tighter: unary 3, multiplicative 5, additive 6, and so on up
	 * to logical OR at 14. The parser splits at the highest number, so "a||b&&c" splits at "||".
	 */
	LOGICAL_NOT(Arity.unary, Associativity.RightToLeft, true, 3, "!"), 
	BINARY_NOT(Arity.unary, Associativity.RightToLeft, true, 3, "~"), 
	/**
	 * NEG and SUB share "-". Which one a '-' maps to is decided by
	 * ExpressionSyntax.retrieveOperatorDescriptor.
	 */
	NEG(Arity.unary, Associativity.RightToLeft, true, 3, "-"),
	MUL(Arity.binary, Associativity.LeftToRight, true, 5, "*"),
	DIV(Arity.binary, Associativity.LeftToRight, true, 5, "/"),
	MOD(Arity.binary, Associativity.LeftToRight, true, 5, "%"),
	ADD(Arity.binary, Associativity.LeftToRight, true, 6, "+"),
	SUB(Arity.binary, Associativity.LeftToRight, true, 6, "-"),
	/**
	 * Two-character symbols: the parser finds their start by subtracting symbol length minus one
	 * from the index of the last character.
	 */
	LEFT_SHIFT(Arity.binary, Associativity.LeftToRight, true, 7, "<<"),
	RIGHT_SHIFT(Arity.binary, Associativity.LeftToRight, true, 7, ">>"),
	/**
	 * "<" is also the first character of "<<" and "<=".
	 */
	LESS(Arity.binary, Associativity.LeftToRight, true, 8, "<"),
	LESS_OR_EQUAL(Arity.binary, Associativity.LeftToRight, true, 8, "<="),
	GREATER(Arity.binary, Associativity.LeftToRight, true, 8, ">"),
	GREATER_OR_EQUAL(Arity.binary, Associativity.LeftToRight, true, 8, ">="),
	EQUAL(Arity.binary, Associativity.LeftToRight, true, 9, "=="),
	NOT_EQUAL(Arity.binary, Associativity.LeftToRight, true, 9, "!="),
	BINARY_AND(Arity.binary, Associativity.LeftToRight, true, 10, "&"),
	XOR(Arity.binary, Associativity.LeftToRight, true, 11, "^"),
	BINARY_OR(Arity.binary, Associativity.LeftToRight, true, 12, "|"),
	LOGICAL_AND(Arity.binary, Associativity.LeftToRight, true, 13, "&&"),
	LOGICAL_OR(Arity.binary, Associativity.LeftToRight, true, 14, "||");
	
	private Arity arity;
	private Associativity associativity;
	private boolean overloadable;
	private int precedence;
	private String symbol;

	private OperatorDescriptor(Arity arity, Associativity associativity, boolean overloadable, int precedence, String symbol) {
		this.arity = arity;
		this.associativity = associativity;
		this.overloadable = overloadable;
		this.precedence = precedence;
		this.symbol = symbol;
	}
	
	/**
	 * @return the arity of this operator.
	 */
	public Arity getArity() {
		return arity;
	}
	
	/**
	 * @return the associativity of this operator.
	 */
	public Associativity getAssociativity() {
		return associativity;
	}
	
	/**
	 * @return true if this operator may be overloaded.
	 */
	public boolean isOverloadable() {
		return overloadable;
	}
	
	/**
	 * @return the precedence level of this operator.
	 */
	public int getPrecedence() {
		return precedence;
	}
	
	/**
	 * @return the symbol that represents this operator.
	 */
	public String getSymbol() {
		return symbol;
	}
}
