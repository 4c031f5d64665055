/*
 * Marks computable values that yield a Boolean, adding no methods of its own.
 */
package com.tordafen.compiler.bool;

import com.tordafen.compiler.engine.values.ComputableValue;

public interface ConditionValue extends ComputableValue<Boolean> {
}
