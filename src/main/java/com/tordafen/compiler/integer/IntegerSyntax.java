/*
 * Turns operator characters and literal text into integer expression tokens.
 * retrieveOperatorDescriptor classifies one character against the one before it, telling negation
 * from subtraction and pairing a repeated '<' or '>' into a shift. createOperator then builds the
 * operator node for a symbol and arity over child tokens that already exist. createValue and
 * createComputableValue make named values and parsed constants. The character arrays and the two
 * binding maps are static and shared by all instances, and each map's keys are exactly the
 * characters of its matching array.
 */
package com.tordafen.compiler.integer;

import com.tordafen.compiler.engine.ArraysUtils;
import com.tordafen.compiler.engine.ExpressionSyntax;
import com.tordafen.compiler.engine.UnknownOperatorException;
import com.tordafen.compiler.engine.tokens.Arity;
import com.tordafen.compiler.engine.tokens.Operator;
import com.tordafen.compiler.engine.tokens.OperatorDescriptor;
import com.tordafen.compiler.engine.tokens.Token;
import com.tordafen.compiler.engine.tokens.Value;
import com.tordafen.compiler.engine.values.ComputableValue;
import com.tordafen.compiler.integer.operators.AddOperator;
import com.tordafen.compiler.integer.operators.BitAndOperator;
import com.tordafen.compiler.integer.operators.BitNotOperator;
import com.tordafen.compiler.integer.operators.BitOrOperator;
import com.tordafen.compiler.integer.operators.BitXorOperator;
import com.tordafen.compiler.integer.operators.DivOperator;
import com.tordafen.compiler.integer.operators.LeftShiftOperator;
import com.tordafen.compiler.integer.operators.ModOperator;
import com.tordafen.compiler.integer.operators.MulOperator;
import com.tordafen.compiler.integer.operators.NegOperator;
import com.tordafen.compiler.integer.operators.RightShiftOperator;
import com.tordafen.compiler.integer.operators.SubOperator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegerSyntax implements ExpressionSyntax<Integer>
{
	/**
	 * Characters that are a binary operator on their own; each one has an entry in
	 * SIMPLE_BINARY_OPERATORS_BINDINGS.
	 */
	public static final char[] SIMPLE_BINARY_OPERATOR_CHARS =
			new char[] {'|', '&', '+', '-', '*', '/', '%', '^'};
	/**
	 * Characters that form a binary operator only when doubled, as in '<<' and '>>'.
	 */
	public static final char[] COMPOSED_BINARY_OPERATOR_CHARS =
			new char[] {'>', '<'};
	/**
	 * '-' is in this array and in the simple binary array; retrieveOperatorDescriptor picks the
	 * meaning from the previous character.
	 */
	public static final char[] UNARY_OPERATOR_CHARS = new char[] {'~', '-'};
	private static final Map<Character, OperatorDescriptor>
			SIMPLE_BINARY_OPERATORS_BINDINGS;
	private static final Map<Character, OperatorDescriptor>
			COMPOSED_BINARY_OPERATORS_BINDINGS;

	static {
		SIMPLE_BINARY_OPERATORS_BINDINGS = new HashMap<Character,
				OperatorDescriptor>();
		SIMPLE_BINARY_OPERATORS_BINDINGS.put('+', OperatorDescriptor.ADD);
		SIMPLE_BINARY_OPERATORS_BINDINGS.put('-', OperatorDescriptor.SUB);
		SIMPLE_BINARY_OPERATORS_BINDINGS.put('*', OperatorDescriptor.MUL);
		SIMPLE_BINARY_OPERATORS_BINDINGS.put('/', OperatorDescriptor.DIV);
		SIMPLE_BINARY_OPERATORS_BINDINGS.put('%', OperatorDescriptor.MOD);
		SIMPLE_BINARY_OPERATORS_BINDINGS.put('|', OperatorDescriptor.BINARY_OR);
		SIMPLE_BINARY_OPERATORS_BINDINGS.put('&', OperatorDescriptor.BINARY_AND);
		SIMPLE_BINARY_OPERATORS_BINDINGS.put('^', OperatorDescriptor.XOR);

		COMPOSED_BINARY_OPERATORS_BINDINGS = new HashMap<Character,
				OperatorDescriptor>();
		COMPOSED_BINARY_OPERATORS_BINDINGS.put('>', OperatorDescriptor.RIGHT_SHIFT);
		COMPOSED_BINARY_OPERATORS_BINDINGS.put('<', OperatorDescriptor.LEFT_SHIFT);
	}

	/**
	 * Dispatches on arity and reads only the children it needs, so a unary call needs at least one
	 * child and a binary call at least two, or List.get throws; any other arity raises
	 * UnknownOperatorException.
	 */
	@Override
	public Operator<Integer> createOperator(String symbol, Arity arity,
															  List<Token<Integer>> children)
			throws UnknownOperatorException
	{
		Operator<Integer> operator;

		switch (arity) {
			case unary:
				operator = createUnaryOperator(symbol, children.get(0));
				break;
			case binary:
				operator = createBinaryOperator(symbol, children.get(0),
						children.get(1));
				break;
			default:
				throw(new UnknownOperatorException("No operator class for this " +
						                                   "arity : " + arity));
		}
		return (operator);
	}

	private Operator<Integer> createUnaryOperator(String symbol,
															  Token<Integer> child)
			throws UnknownOperatorException
	{
		// With unary arity '-' becomes NegOperator; the same symbol with binary arity becomes
		// SubOperator.
		if (symbol.equals("-")) {
			return (new NegOperator(child));
		}
		if (symbol.equals("~")) {
			return (new BitNotOperator(child));
		}
		throw(new UnknownOperatorException("No operator class for this symbol : "
				                                   + symbol));
	}

	private Operator<Integer> createBinaryOperator(String symbol,
															  Token<Integer> child1,
															  Token<Integer> child2)
			throws UnknownOperatorException
	{
		if (symbol.equals("+")) {
			return (new AddOperator(child1, child2));
		}
		if (symbol.equals("-")) {
			return (new SubOperator(child1, child2));
		}
		if (symbol.equals("*")) {
			return (new MulOperator(child1, child2));
		}
		if (symbol.equals("/")) {
			return (new DivOperator(child1, child2));
		}
		if (symbol.equals("%")) {
			return (new ModOperator(child1, child2));
		}
		if (symbol.equals("|")) {
			return (new BitOrOperator(child1, child2));
		}
		if (symbol.equals("&")) {
			return (new BitAndOperator(child1, child2));
		}
		if (symbol.equals("^")) {
			return (new BitXorOperator(child1, child2));
		}
		// The shift symbols are two characters long, unlike every other symbol compared here.
		if (symbol.equals("<<")) {
			return (new LeftShiftOperator(child1, child2));
		}
		if (symbol.equals(">>")) {
			return (new RightShiftOperator(child1, child2));
		}
		throw(new UnknownOperatorException("No operator class for this symbol : "
				                                   + symbol));
	}

	@Override
	public Value<Integer> createValue(String id)
	{
		return (new IntegerValue(id));
	}

	/**
	 * Returns null instead of throwing when the text is not a base-ten int: '42' and '-7' parse,
	 * while 'x1', '1.5' or '3000000000' (beyond the int range) give null, so callers must check
	 * the result.
	 */
	@Override
	public ComputableValue<Integer> createComputableValue(String value)
	{
		SimpleIntegerValue val = null;
		int intVal = 0;

		try {
			intVal = Integer.parseInt(value);
			val = new SimpleIntegerValue(intVal);
		}
		catch (NumberFormatException e) {/* Nothing to do, return null. */ }
		return (val);
	}

	/**
	 * True for any character found in the unary, simple binary or composed arrays.
	 */
	public boolean canBeOperator(char token)
	{
		return (ArraysUtils.isInArray(IntegerSyntax.UNARY_OPERATOR_CHARS, token) ||
				ArraysUtils.isInArray(IntegerSyntax.SIMPLE_BINARY_OPERATOR_CHARS, token) ||
				ArraysUtils.isInArray(IntegerSyntax.COMPOSED_BINARY_OPERATOR_CHARS, token));
	}

	/**
	 * Classifies token from previousToken, where 0 means there is no previous character; it
	 * returns only a descriptor and builds no token.
	 */
	public OperatorDescriptor retrieveOperatorDescriptor(char previousToken,
	                                      char token)
			throws UnknownOperatorException
	{
		/* Negative number parsing. */
		if (token == '-' && (previousToken == 0 || canBeOperator(previousToken)
				                  || previousToken == '(')) {
			// For '3*-2', the '-' follows '*', an operator character, so it is NEG; for '3-2', the
			// '-' follows the digit '3' and falls through to SUB below.
			return (OperatorDescriptor.NEG);
		}
		if (token == '~') {
			return (OperatorDescriptor.BINARY_NOT);
		}
		if (ArraysUtils.isInArray(SIMPLE_BINARY_OPERATOR_CHARS, token)) {
			// A simple binary operator must follow a closing parenthesis or a letter or digit;
			// after '(' or another operator, as in '(*', nothing is returned here and the
			// exception below is thrown.
			if (previousToken == ')' || Character.isLetterOrDigit(previousToken)) {
				return (SIMPLE_BINARY_OPERATORS_BINDINGS.get(token));
			}
		}
		else if (ArraysUtils.isInArray(COMPOSED_BINARY_OPERATOR_CHARS, token)) {
			// Resolves only when the previous character is the same one: in '8>>1' the second '>'
			// yields RIGHT_SHIFT, while the first, seen after '8', reaches the exception below.
			if (token == previousToken) {
				return (COMPOSED_BINARY_OPERATORS_BINDINGS.get(token));
			}
		}
		// The message joins both characters; when previousToken is 0 that null character is
		// included.
		throw(new UnknownOperatorException("Unknown operator: "
				                                   + previousToken + token));
	}

}
