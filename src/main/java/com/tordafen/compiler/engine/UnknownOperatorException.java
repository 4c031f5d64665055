package com.tordafen.compiler.engine;

/**
 * Thrown by an {@link ExpressionSyntax} when some characters or a symbol form no operator it knows.
 */
public class UnknownOperatorException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the text describing the unknown operator.
	 */
	public UnknownOperatorException(String message) {
		super(message);
	}
}
