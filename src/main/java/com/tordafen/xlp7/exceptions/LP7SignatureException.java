package com.tordafen.xlp7.exceptions;

/**
 * LP7SignatureException class is used to capture signing/verification
 * related exceptions.
 */
public class LP7SignatureException extends LP7Exception {

    /**
     * Constructor.
     * @param message the error message
     */
    public LP7SignatureException(String message) {
        // With no cause given, getUnderlyingException() returns null.
        super(message);    
    }

    /**
     * Constructor.
     * @param message the error message
     * @param e the underlying exception
     */
    public LP7SignatureException(String message, Exception e) {
        // The cause is reachable only through getUnderlyingException(); getCause() stays null.
        super(message, e);
    }
    

}
