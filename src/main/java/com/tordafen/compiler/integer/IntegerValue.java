package com.tordafen.compiler.integer;

import com.tordafen.compiler.engine.tokens.Value;

/**
 * Named value; the id is handed to the base class unchanged.
 */
public class IntegerValue extends Value<Integer>
{
	public IntegerValue(String id)
	{
		super(id);
	}
}
