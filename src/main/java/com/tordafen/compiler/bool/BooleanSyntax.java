/*
 * Defines the Boolean syntax that the parser relies on: which characters may begin an operator,
 * how one or two characters map to an operator descriptor, and how symbols, ids and literals
 * become tokens. The operators are "||", "&&", "^" and "!". The characters '|' and '&' count only
 * when doubled, while '^' and '!' stand alone. Any other symbol raises UnknownOperatorException.
 */
package com.tordafen.compiler.bool;

import com.tordafen.compiler.bool.operators.AndOperator;
import com.tordafen.compiler.bool.operators.NotOperator;
import com.tordafen.compiler.bool.operators.OrOperator;
import com.tordafen.compiler.bool.operators.XorOperator;
import com.tordafen.compiler.engine.ArraysUtils;
import com.tordafen.compiler.engine.ExpressionSyntax;
import com.tordafen.compiler.engine.UnknownOperatorException;
import com.tordafen.compiler.engine.tokens.Arity;
import com.tordafen.compiler.engine.tokens.Operator;
import com.tordafen.compiler.engine.tokens.OperatorDescriptor;
import com.tordafen.compiler.engine.tokens.Token;
import com.tordafen.compiler.engine.tokens.Value;
import com.tordafen.compiler.engine.values.ComputableValue;

import java.util.List;

public class BooleanSyntax implements ExpressionSyntax<Boolean> {
	/**
	 * These characters form an operator only when doubled, so retrieveOperatorDescriptor resolves
	 * them only when the previous character matches.
	 */
	public static final char[] BINARY_OPERATOR_TWO_CHARS = { '|', '&' };
	public static final char[] BINARY_OPERATOR_ONE_CHAR = { '^' };
	public static final char[] UNARY_OPERATOR_CHARS = { '!' };

	/**
	 * Builds the node from children that are already parsed, matching the symbol by exact string;
	 * binary symbols read children 0 and 1, and "!" reads only child 0.
	 */
	public Operator<Boolean> createOperator(String symbol, Arity arity,
			List<Token<Boolean>> children) throws UnknownOperatorException {
		if (symbol.equals("||")) {
			return new OrOperator(children.get(0), children.get(1));
		}

		if (symbol.equals("&&")) {
			return new AndOperator(children.get(0), children.get(1));
		}

		if (symbol.equals("!")) {
			return new NotOperator(children.get(0));
		}

		if (symbol.equals("^")) {
			return new XorOperator(children.get(0), children.get(1));
		}

		throw new UnknownOperatorException("No operator class for this symbol: "
				+ symbol);
	}

	public Value<Boolean> createValue(String id) {
		return new BooleanValue(id);
	}

	/**
	 * Literals match in any letter case and map to the shared constants, so "TRUE" gives
	 * SimpleBooleanValue.TRUE; any other text, such as "yes", gives null.
	 */
	public ComputableValue<Boolean> createComputableValue(String value) {
		SimpleBooleanValue val = null;
		if (value.equalsIgnoreCase("true")) {
			val = SimpleBooleanValue.TRUE;
		} else if (value.equalsIgnoreCase("false")) {
			val = SimpleBooleanValue.FALSE;
		}
		return val;
	}

	public boolean canBeOperator(char token) {
		return (canBeBinaryOperator(token) || canBeUnaryOperator(token));
	}

	private boolean canBeUnaryOperator(char token) {
		return (ArraysUtils.isInArray(BooleanSyntax.UNARY_OPERATOR_CHARS, token));
	}

	private boolean canBeBinaryOperator(char token) {
		return (canBeBinaryOperatorTwoChar(token) || canBeBinaryOperatorOneChar(token));
	}

	private boolean canBeBinaryOperatorTwoChar(char token) {
		return (ArraysUtils.isInArray(BooleanSyntax.BINARY_OPERATOR_TWO_CHARS, token));
	}

	/**
	 * This tests '^' directly rather than through BINARY_OPERATOR_ONE_CHAR, so the two must be
	 * changed together.
	 */
	private boolean canBeBinaryOperatorOneChar(char token) {
		return (token == '^');
	}

	/**
	 * A lone '&' or '|' resolves only when the previous character is the same, so ('&','&') gives
	 * LOGICAL_AND but ('x','&') throws "Unknown operator: x&".
	 */
	public OperatorDescriptor retrieveOperatorDescriptor(char previousToken,
			char token) throws UnknownOperatorException {

		if (token == '!') {
			return OperatorDescriptor.LOGICAL_NOT;
		}

		if (token == '&') {
			if (previousToken == '&') {
				return OperatorDescriptor.LOGICAL_AND;
			}
		} else if (token == '|') {
			if (previousToken == '|') {
				return OperatorDescriptor.LOGICAL_OR;
			}
		} else if (token == '^') {
			return OperatorDescriptor.XOR;
		}

		throw new UnknownOperatorException("Unknown operator: " + previousToken
				+ token);
	}
}
