package com.tordafen.compiler.engine.tokens;

/**
 * Character constants only. NEG and SUB are the same '-' character, so a lone '-' does not tell
 * unary from binary. AND is also the first character of "&&".
 */
public final class ExpressionSymbols {
	
	private ExpressionSymbols() {

	}

	/** '(' character */
	public static final char OPENING_PARENTHESIS = '(';
	/** ')' character */
	public static final char CLOSING_PARENTHESIS = ')';
	/** '.' character used to access the elements of a structure. */
	public static final char DOT = '.';
	
	/** '!' : unary operator to describe the Logical or Boolean NOT ex:"!(left>0)". */
	public static final char NOT = '!';
	/** '~' : unary operator to describe the Binary NOT, inverting each bit of a binary number. */
	public static final char TILDE = '~';
	/** '-' : negative unary operator. */
	public static final char NEG = '-';
	/** '*' : binary operator multiplication. */
	public static final char MUL = '*';
	/** '/' : binary operator division. ex: "left/right" */
	public static final char DIV = '/';
	/** '%' : binary operator giving the remainder for an integer division. ex "left%right"  */
	public static final char MOD = '%';
	/** '+' : binary operator for both the addition of numbers and the concatenation of strings. ex: "left+right"  */
	public static final char ADD = '+';
	/** '-' : binary operator giving the remainder of a substraction ; ex "left-right" ; -right is the inverse of right (ex: 1 but -1)*/
	public static final char SUB = '-';
	/** '<' : binary operator testing if the left operand is less that the right one. ex: "left<right" */
	public static final char LESS = '<';
	/** '>' : binary operator testing if the left operand is greater that the right one. ex: "left>right" */
	public static final char GREATER = '>';
	/** '&' used by both the Binary AND operator and Logical AND operator ('&&' )*/
	public static final char AND = '&';
	/** '^' : binary operator describing the Binary XOR */
	public static final char XOR = '^';
	/** '|' : binary operator describing the Binary OR  */
	public static final char OR = '|';
}
