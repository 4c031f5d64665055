package com.tordafen.xlp7.exceptions;

/**
 * LP7TimeStampException class is used to capture signing exceptions
 * related to timestamps.
 */
public class LP7TimeStampException extends LP7Exception {

    /**
     * Constructor.
     * @param message the error message
     * @param e the underlying exception
     */
    public LP7TimeStampException(String message, Exception e) {
        // The cause is reachable only through getUnderlyingException(); getCause() stays null.
        super(message, e);
    }

    /**
     * Constructor.
     * @param message the error message
     */
    public LP7TimeStampException(String message) {
        // With no cause given, getUnderlyingException() returns null.
        super(message);        
    }
}
