package com.tordafen.commons.password;

/**
 * The old and the new master password given for a master password change.
 */
public class ChangeMasterPassword {

    private char[] oldPassword;
    private char[] newPassword;

    public ChangeMasterPassword(char[] oldPassword, char[] newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public char[] getOldPassword() {
        return oldPassword;
    }

    public char[] getNewPassword() {
        return newPassword;
    }
}
