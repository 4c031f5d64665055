package com.tordafen.xlp7.exceptions;

/**
 * LP7TimeStampValidationException class is thrown when a timestamp is
 * invalid. One constructor also stores a failure code.
 */
public class LP7TimeStampValidationException extends LP7TimeStampException {

    /**
     * Constructor.
     * @param message the error message
     * @param code the failure code
     */
    public LP7TimeStampValidationException(String message, int code) {
        super(message);
        // The field initializer runs before this body despite being declared below, so the given
        // code replaces -1.
        this.failureCode = code;
    }

    /**
     * -1 marks that no code was given; the other two constructors leave this value in place.
     */
    private int failureCode = -1;
    
    /**
     * Constructor.
     * @param message the error message
     */
    public LP7TimeStampValidationException(String message) {
        super(message);
    }

    /**
     * Constructor.
     * @param message the error message
     * @param e the underlying exception
     */
    public LP7TimeStampValidationException(String message, Exception e) {
        super(message, e);
    }
    

    /**
     * Returns the failure code, or -1 if none was given.
     * @return the failure code
     */
    public int getFailureCode() {
        return failureCode;
    }
}
