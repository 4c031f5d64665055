/*
 * Specializes the generic expression engine to Boolean results and supplies FALSE as its default
 * value.
 */
package com.tordafen.compiler.bool;

import com.tordafen.compiler.engine.ExpressionEngine;

public class BooleanExpressionEngine extends ExpressionEngine<Boolean> {

	@Override
	protected Boolean createDefaultValue() {
		return Boolean.FALSE;
	}

}
