package com.tordafen.proxy;

/**
 * The proxy could not be detected or reached.
 */
public class ProxyDetectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProxyDetectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
