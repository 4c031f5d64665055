/*
 * Pairs a boxed primitive with a ValueType tag. Instances come only from the static factories, so
 * the tag always matches the boxed class, and each getAs method casts the stored value back
 * without converting it.
 */
package com.tordafen.compiler.variant;

/**
 * <code>Variant</code>: Representa el valor de un parámetro.
 * 
 */
public class Variant {

	private Object value;
	private ValueType type;
	
	/**
	 * Private, so each tag stays paired with the wrapper class its factory boxes.
	 */
	private Variant(Object value, ValueType type) {
		this.value = value;
		this.type = type;
	}
	
	public static Variant fromBoolean(boolean value) {
		return new Variant(Boolean.valueOf(value), ValueType.BOOLEAN);
	}

	public static Variant fromInteger(int value) {
		return new Variant(Integer.valueOf(value), ValueType.INTEGER);
	}

	public static Variant fromLong(long value) {
		return new Variant(Long.valueOf(value), ValueType.LONG);
	}
	
	public static Variant fromFloat(float value) {
		return new Variant(Float.valueOf(value), ValueType.FLOAT);
	}

	public static Variant fromDouble(double value) {
		return new Variant(Double.valueOf(value), ValueType.DOUBLE);
	}
	
	public Object getValue() {
		return this.value;
	}
	
	public ValueType getType() {
		return this.type;
	}

	/**
	 * The cast does not convert: fromInteger(5).getAsLong() throws ClassCastException, so check
	 * getType first.
	 */
	public Boolean getAsBoolean() {
		return (Boolean) this.value;
	}

	public Integer getAsInteger() {
		return (Integer) this.value;
	}

	public Long getAsLong() {
		return (Long) this.value;
	}

	public Float getAsFloat() {
		return (Float) this.value;
	}

	public Double getAsDouble() {
		return (Double) this.value;
	}

}
