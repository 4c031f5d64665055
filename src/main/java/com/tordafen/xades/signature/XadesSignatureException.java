/*
 * Exception for signature failures; the factories wrap security, parsing and I/O exceptions in it,
 * keeping the cause.
 */
package com.tordafen.xades.signature;

import com.tordafen.xades.XadesException;

public class XadesSignatureException extends XadesException {
	public XadesSignatureException(String msg) {
		super(msg);
	}

	public XadesSignatureException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
