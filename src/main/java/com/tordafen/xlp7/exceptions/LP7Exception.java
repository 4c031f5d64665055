package com.tordafen.xlp7.exceptions;

/**
 * LP7Exception class is the base exception class for all XLP7 related
 * exceptions.
 */
public class LP7Exception extends Exception {

    /**
     * The original <b>underlying</b> exception that was thrown and
     * caused this exception.
     */
    Exception underlyingException;

    
    /**
     * Constructor.
     * @param message The error message.
     */
    public LP7Exception(String message) {
        super(message);
    }

    /**
     * Constructor.
     *
     * @param message The error message.
     *
     * @param e The underlying exception that was thrown.
     */
    public LP7Exception(String message, Exception e) {
        super(message);
        // The cause is kept only in this field and not passed to super, so getCause() returns
        // null; read it through getUnderlyingException().
        this.underlyingException = e;
    }

    /**
     * Obtains the underlying exception that caused this exception to 
     * be thrown.
     *
     * @return The original underlying exception.
     */
    public Exception getUnderlyingException() {
        // Null when the message-only constructor was used.
        return this.underlyingException;
    }

}
