package com.tordafen.commons.password.crypto;

/**
 * A class that represents an exception condition while trying to use an invalid password.
 */
public class InvalidPasswordException extends Exception {

	private static final long serialVersionUID = 5149132728772181699L;

	/**
	 * Constructs a InvalidPasswordException with no detail message.
	 */
	public InvalidPasswordException() {
	}

	/**
	 * Constructs a InvalidPasswordException with the specified detail message.
	 * 
	 * @param msg the detail message
	 */
	public InvalidPasswordException(String msg) {
		super(msg);
	}

	public InvalidPasswordException(String message, Throwable cause) {
		super(message, cause);
	}	
}
