package com.tordafen.commons.password;

/**
 * The master password was not provided by the user.
 *
 */
public class MasterPasswordCancelException extends Exception {

    private static final long serialVersionUID = -6097205724734062143L;
    
}
