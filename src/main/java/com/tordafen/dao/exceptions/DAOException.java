package com.tordafen.dao.exceptions;

/**
 * Thrown when a data access object cannot be set up.
 */
public class DAOException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param cause the primary exception.
	 */
	public DAOException(Throwable cause) {
		super(cause);
	}
}
