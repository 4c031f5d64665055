package com.tordafen.compiler.variant;

/**
 * <code>ValueType</code>: Enumera tipos de valores permitidos.
 * 
 */
public enum ValueType {

	/**
	 * Representa valores enteros.
	 */	
	INTEGER,
	/**
	 * Representa valores enteros largos.
	 */	
	LONG,
	/**
	 * Representa valores booleanos.
	 */	
	BOOLEAN,
	/**
	 * Representa valores decimales de precisión simple.
	 */	
	FLOAT,
	/**
	 * Representa valores decimales.
	 */	
	DOUBLE;

}
