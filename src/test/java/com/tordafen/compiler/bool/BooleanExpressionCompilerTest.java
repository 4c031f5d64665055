/*
 * Tests the boolean expression compiler. An expression string is parsed into a token tree, which
 * can also be wrapped as an ExpressionTree or turned into RPN. The engine evaluates any of these
 * forms against a map from identifier to value. The tests check operator precedence, stacked
 * negation, identifier rules and case-insensitive literals.
 */
package com.tordafen.compiler.bool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tordafen.compiler.engine.ExpressionTree;
import com.tordafen.compiler.engine.IDLister;
import com.tordafen.compiler.engine.RPNExpression;
import com.tordafen.compiler.engine.RPNExpressionBuilder;
import com.tordafen.compiler.engine.tokens.Token;
import com.tordafen.compiler.engine.values.ComputableValue;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class BooleanExpressionCompilerTest {

	private final BooleanExpressionParser parser = new BooleanExpressionParser();
	private final BooleanExpressionEngine engine = new BooleanExpressionEngine();

	/**
	 * Starts from the default map of the parsed expression and overlays the caller's values, which
	 * win on a shared key. The caller's map itself is not changed.
	 */
	private Boolean eval(String exp, Map<String, ComputableValue<Boolean>> values) throws Exception {
		Token<Boolean> root = parser.parse(exp);
		Map<String, ComputableValue<Boolean>> all = parser.createDefaultValuesMap(root);
		all.putAll(values);
		return engine.computeValue(root, all);
	}

	@Test
	void evaluatesExpressionWithNamedValues() throws Exception {
		Token<Boolean> root = parser.parse(" a && !(b || False) ^ c.d ");
		Map<String, ComputableValue<Boolean>> values = parser.createDefaultValuesMap(root);
		// The default map holds only the literal False; the identifiers a, b and c.d must be
		// supplied.
		assertEquals(Set.of("False"), values.keySet());
		assertEquals(Set.of("a", "b", "False", "c.d"), new IDLister<Boolean>().createCallableResultId(root));
		values.put("a", new SimpleBooleanValue(true));
		values.put("b", new SimpleBooleanValue(false));
		values.put("c.d", new SimpleBooleanValue(true));

		RPNExpression<Boolean> rpn = new RPNExpressionBuilder<Boolean>().createRPNExpression(root);
		// The RPN shows the grouping a && ((!(b || False)) ^ c.d), with leading and trailing
		// spaces dropped and c.d kept as one identifier.
		assertEquals("a b False || ! c.d ^ &&", rpn.toString());
		// tree, token and RPN forms give the same result: a && ((!(b||false)) ^ c.d)
		assertEquals(Boolean.FALSE, engine.computeValue(root, values));
		assertEquals(Boolean.FALSE, engine.computeValue(new ExpressionTree<Boolean>(root), values));
		assertEquals(Boolean.FALSE, engine.computeValue(rpn, values));
		// With c.d=false: true ^ false is true, and a && true is true.
		values.put("c.d", new SimpleBooleanValue(false));
		assertEquals(Boolean.TRUE, engine.computeValue(rpn, values));
	}

	@Test
	void precedenceGroupingAndIdentifiers() throws Exception {
		Map<String, ComputableValue<Boolean>> v = Map.of("t", SimpleBooleanValue.TRUE, "x & y", SimpleBooleanValue.TRUE);
		// || binds looser than &&, which binds looser than ^
		assertEquals(Boolean.TRUE, eval("t || t && false", v));
		assertEquals(Boolean.FALSE, eval("(t || t) && false", v));
		// The result is false under either grouping, since t ^ t is false and t ^ (t && t) is also
		// false.
		assertEquals(Boolean.FALSE, eval("t ^ t && t", v));
		// stacked prefixes all apply
		assertEquals(Boolean.TRUE, eval("!!t", v));
		// Three negations of true give false; two give true.
		assertEquals(Boolean.FALSE, eval("!!!t", v));
		// a single '&' stays in the identifier; an unknown id is false; literals in any case
		assertEquals(Boolean.TRUE, eval("x & y", v));
		assertEquals(Boolean.FALSE, eval("unknown || FALSE", v));
		assertEquals(Boolean.TRUE, eval("TrUe", v));
	}
}
