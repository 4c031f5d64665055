package com.tordafen.compiler.engine.values;

/**
 * Source of a value produced at evaluation time, not at parse time.
 */
public interface ComputableValue<T>
{
    /**
     * Compute a value at evaluation phase.
     */
	T computeValue();
}
