package com.tordafen.commons.password.ui;

import com.tordafen.commons.password.ChangeMasterPassword;
import com.tordafen.commons.password.MasterPasswordProvider;

import java.awt.Frame;

/**
 * User dialog input implementation of the {@link MasterPasswordProvider} interface.
 * 
 * 
 */
public class MasterPasswordProviderDialog implements MasterPasswordProvider {

    /** Parent frame, which dialog will be inserted (can be null). */
    private Frame parent;

    /**
     * Creates an instance of MasterPasswordProviderDialog associated to the specified frame parent.
     * 
     * @param parent Parent frame.
     */
    public MasterPasswordProviderDialog(Frame parent) {
        this.parent = parent;
    }

    public char[] getMasterPassword() {
        // The constructor shows a modal dialog and returns only after the user closes it.
        GetMasterPasswordDialog dlg = new GetMasterPasswordDialog(parent); 

        // Returns null if the user cancelled or closed the dialog.
        return dlg.getMasterPassword();
    }

    public int getMaxTryCount() {
        return 0;
    }
    
    public ChangeMasterPassword getNewMasterPassword(boolean isNewPassword) { 
    	// Returns only after the dialog closes.
    	ChangeMasterPasswordDialog dlg = new ChangeMasterPasswordDialog(parent, isNewPassword);
        char[] newPass = dlg.getNewMasterPassword();
        char[] oldPass = dlg.getOldMasterPassword();
    	// Both arrays are null on cancel. When isNewPassword is true, the old password is an empty
    	// array.
    	return new ChangeMasterPassword(oldPass, newPass);
    }
}
