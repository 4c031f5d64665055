package com.tordafen.dao.exceptions;

/**
 * Thrown when an entity cannot be written to an XML document.
 */
public class SerializationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param cause the primary exception.
	 */
	public SerializationException(Throwable cause) {
		super(cause);
	}
}
