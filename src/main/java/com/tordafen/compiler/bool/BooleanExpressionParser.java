/*
 * Binds the generic expression parser to Boolean syntax, either a new BooleanSyntax or one the
 * caller supplies.
 */
package com.tordafen.compiler.bool;

import com.tordafen.compiler.engine.ExpressionParser;

public class BooleanExpressionParser extends ExpressionParser<Boolean> {
	public BooleanExpressionParser() {
		super(new BooleanSyntax());
	}

	public BooleanExpressionParser(BooleanSyntax syntax) {
		super(syntax);
	}
}
