/*
 * Checks that a syntax which recognises an operator symbol but has no operator class for it makes
 * ExpressionParser.parse fail with a ParsingException that carries a position and a message naming
 * the symbol.
 */
package com.tordafen.compiler.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.tordafen.compiler.engine.tokens.OperatorDescriptor;
import com.tordafen.compiler.integer.IntegerSyntax;

import org.junit.jupiter.api.Test;

class ExpressionParserCompilerTest {

	@Test
	void operatorWithoutClassGivesParsingException() {
		// a syntax that finds "==" in the text but has no operator class for it
		ExpressionParser<Integer> parser = new ExpressionParser<Integer>(new IntegerSyntax() {
			@Override
			public OperatorDescriptor retrieveOperatorDescriptor(char previous, char current)
					throws UnknownOperatorException {
				if (previous == '=' && current == '=') {
					return OperatorDescriptor.EQUAL;
				}
				// Any other pair of characters goes to the plain integer syntax, so the
				// parentheses, digits, x and + in the test text parse as usual.
				return super.retrieveOperatorDescriptor(previous, current);
			}
		});
		ParsingException e = assertThrows(ParsingException.class, () -> parser.parse("(x+1==2)"));
		assertEquals(3, e.getPosition());
		assertEquals("No operator class for this symbol : ==", e.getMessage());
	}
}
