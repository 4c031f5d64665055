/*
 * Checked exception for XAdES failures, built from a message alone or from a message together with
 * the underlying cause.
 */
package com.tordafen.xades;

/**
 * XADES exception
 *
 */
public class XadesException extends Exception
{
    public XadesException(String msg) {
        super(msg);
    }

    public XadesException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
