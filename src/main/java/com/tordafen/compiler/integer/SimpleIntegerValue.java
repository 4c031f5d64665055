package com.tordafen.compiler.integer;

import com.tordafen.compiler.engine.values.SimpleValue;

/**
 * Integer constant; computeValue returns the value given here.
 */
public class SimpleIntegerValue extends SimpleValue<Integer>
{
	public SimpleIntegerValue(Integer value)
	{
		super(value);
	}
}
