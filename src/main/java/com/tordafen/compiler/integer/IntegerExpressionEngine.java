/*
 * Integer expression engine that supplies 0 whenever the engine base asks for a default value.
 */
package com.tordafen.compiler.integer;

import com.tordafen.compiler.engine.ExpressionEngine;

public class IntegerExpressionEngine extends ExpressionEngine<Integer>
{
	@Override
	protected Integer createDefaultValue()
	{
		return 0;
	}
}
