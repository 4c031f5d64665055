/*
 * Holds a value fixed at construction and returns it unchanged from every computeValue call.
 */
package com.tordafen.compiler.engine.values;

public class SimpleValue<T> implements ComputableValue<T>
{
    private T value;

    public SimpleValue(T value)
    {
        this.value = value;
    }

    public T computeValue()
    {
        return value;
    }
}
