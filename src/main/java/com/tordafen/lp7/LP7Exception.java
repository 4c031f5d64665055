package com.tordafen.lp7;

/**
 * Base exception of the LP7 API.
 */
public class LP7Exception extends Exception {

	private static final long serialVersionUID = 1L;

	public LP7Exception(String message) {
		super(message);
	}

	public LP7Exception(String message, Throwable cause) {
		super(message, cause);
	}
}
