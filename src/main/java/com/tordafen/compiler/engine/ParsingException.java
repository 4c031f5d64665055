package com.tordafen.compiler.engine;

/**
 * Checked exception that carries the offset of the failing operator.
 */
public class ParsingException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Offset within the text handed to the failing parse call. After trimming, parenthesis
	 * stripping or recursion, this can differ from the offset in the original string.
	 */
	private int position;
	
	/**
	 * Initializes an ParsingException.
	 * @param pos the position within the expression where the error occurred.
	 */
	public ParsingException(int pos) {
		this.position = pos;
	}
	
	/**
	 * Initializes an ParsingException.
	 * @param message the text describing the nature of the error.
	 * @param pos the position within the expression where the error occurred.
	 */
	public ParsingException(String message, int pos) {
		super(message);
		this.position = pos;
	}

	/**
	 * Initializes an ParsingException.
	 * @param cause  the reference of the primary exception.
	 * @param pos the position within the expression where the error occurred.
	 */
	public ParsingException(Throwable cause, int pos) {
		super(cause);
		this.position = pos;
	}

	/**
	 * Initializes an ParsingException.
	 * @param message the text describing the nature of the error.
	 * @param cause  the reference of the primary exception.
	 * @param pos the position within the expression where the error occurred.
	 */
	public ParsingException(String message, Throwable cause, int pos) {
		super(message, cause);
		this.position = pos;
	}

	/**
	 * @return the offset (the position within the expression) where the error occurred during the expression analysis.
	 */
	public int getPosition() {
		return position;
	}
}
