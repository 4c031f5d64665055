package com.tordafen.commons.password;

/**
 * A basic implementation of a master password provider. Returns the password
 * supplied in the constructor.
 * 
 */
public class BasicMasterPasswordProvider implements MasterPasswordProvider {

    /** The master password. */
    private char[] password;
    
    /**
     * Creates a new basic master password provider.
     * 
     * @param   masterPassword  the master password.
     */
    public BasicMasterPasswordProvider(char[] masterPassword) {
        this.password = masterPassword;
    }

    /**
     * Returns the master password.
     * 
     * @see com.tordafen.commons.password.MasterPasswordProvider#getMasterPassword()
     */
    public char[] getMasterPassword() {
        return this.password;
    }

    /**
     * Returns one; password provider is only given one attempt to get the
     * master password correct.
     * 
     * @see com.tordafen.commons.password.MasterPasswordProvider#getMaxTryCount()
     */
    public int getMaxTryCount() {
        return 1;
    }

    /**
     * Returns the master password as both the old and the new password.
     * 
     * @see com.tordafen.commons.password.MasterPasswordProvider#getNewMasterPassword(boolean)
     */
    public ChangeMasterPassword getNewMasterPassword(boolean isNewPassword) {
        return new ChangeMasterPassword(this.password, this.password);
    }
    
}
