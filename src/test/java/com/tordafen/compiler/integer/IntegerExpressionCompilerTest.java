/*
 * Runs whole integer expressions through ExpressionParser, the default values map and
 * IntegerExpressionEngine, and compares each result with a number that Java computes or that the
 * test states.
 */
package com.tordafen.compiler.integer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tordafen.compiler.engine.ExpressionParser;
import com.tordafen.compiler.engine.tokens.Token;
import com.tordafen.compiler.engine.values.ComputableValue;

import java.util.Map;

import org.junit.jupiter.api.Test;

class IntegerExpressionCompilerTest {

	private final ExpressionParser<Integer> parser = new ExpressionParser<Integer>(new IntegerSyntax());

	/**
	 * Parses the text, builds the values map for the ids in the tree, binds x to the given number,
	 * and computes the tree; x is put after the map is built, so the given number is the value x
	 * evaluates to.
	 */
	private int eval(String exp, int x) throws Exception {
		Token<Integer> root = parser.parse(exp);
		Map<String, ComputableValue<Integer>> values = parser.createDefaultValuesMap(root);
		values.put("x", new SimpleIntegerValue(x));
		return new IntegerExpressionEngine().computeValue(new IntegerExpressionTree(root), values);
	}

	@Test
	void evaluatesEveryOperator() throws Exception {
		int x = 5;
		// the precedences are Java's, so Java computes the expected value
		assertEquals(~x+100/7%4*-3-1<<4>>2&60|1^3,
				eval("~x+100/7%4*-3-1<<4>>2&60|1^3", x));
		// Java gives 6&3 = 2, 6|3 = 7 and 6^3 = 5, so the expected value is 2 + 70 + 500 = 572.
		assertEquals((6&3) + (6|3) * 10 + (6^3) * 100, eval("(6&3)+(6|3)*10+(6^3)*100", x));
	}

	@Test
	void signsPrefixesAndUnknownIds() throws Exception {
		// Prefix signs stack on one operand: -~7 is -(-8) = 8 and ~-7 is ~(-7) = 6.
		assertEquals(5, eval("3--2", 0));
		assertEquals(-5, eval("-2-3", 0));
		assertEquals(7, eval("--x", 7));
		assertEquals(8, eval("-~x", 7));
		assertEquals(6, eval("~-x", 7));
		// Division and modulo group left to right: 100/7 = 14, then 14/2 = 7, then 7%6 = 1.
		assertEquals(1, eval("100/7/2%6", 0));
		// an unknown id, and text with spaces around an operator, evaluate to 0
		assertEquals(0, eval("y", 7));
		assertEquals(0, eval("x + 1", 7));
	}
}
