package com.tordafen.dao.exceptions;

/**
 * Thrown when an entity cannot be read from an XML document.
 */
public class DeserializationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param cause the primary exception.
	 */
	public DeserializationException(Throwable cause) {
		super(cause);
	}
}
