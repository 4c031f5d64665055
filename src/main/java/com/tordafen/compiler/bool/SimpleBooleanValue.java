/*
 * Wraps a fixed Boolean as a simple value; the shared TRUE and FALSE instances are what
 * BooleanSyntax returns for literals.
 */
package com.tordafen.compiler.bool;

import com.tordafen.compiler.engine.values.SimpleValue;

public class SimpleBooleanValue extends SimpleValue<Boolean> {
	public static final SimpleBooleanValue TRUE = new SimpleBooleanValue(
			Boolean.TRUE);
	public static final SimpleBooleanValue FALSE = new SimpleBooleanValue(
			Boolean.FALSE);

	public SimpleBooleanValue(Boolean value) {
		super(value);
	}
}
