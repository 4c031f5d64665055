/*
 * A Boolean value token identified by the given id string.
 */
package com.tordafen.compiler.bool;

import com.tordafen.compiler.engine.tokens.Value;

public class BooleanValue extends Value<Boolean> {
	public BooleanValue(String id) {
		super(id);
	}
}
