package com.tordafen.commons.password;

/**
 * Supplies the master password of a password manager, for instance by asking the user.
 */
public interface MasterPasswordProvider {

    /**
     * Returns the current master password, or null if the user cancelled.
     */
    public char[] getMasterPassword();

    /**
     * Returns the number of tries allowed to give the master password (0 or less is unlimited).
     */
    public int getMaxTryCount();

    /**
     * Returns the old and the new master password; both are null if the user cancelled.
     * 
     * @param isNewPassword true when there is no current master password to ask for.
     */
    public ChangeMasterPassword getNewMasterPassword(boolean isNewPassword);
}
