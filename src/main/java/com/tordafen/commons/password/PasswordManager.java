/*
 * Declares the operations of a password store: adding an entry, listing entries, clearing the
 * store, and changing or removing the master password given the old one.
 */
package com.tordafen.commons.password;

import com.tordafen.commons.password.crypto.InvalidPasswordException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Collection;

public interface PasswordManager {
	
	public boolean addEntry(PasswordEntry entry) throws InvalidPasswordException, IOException, GeneralSecurityException;

	/**
	 * The collection is raw, so the interface does not fix the element type.
	 */
	public Collection entries();
	
	public void clear() throws InvalidPasswordException, IOException, GeneralSecurityException;

	public void changeMasterPassword(char[] oldPassword, char[] newPassword) throws InvalidPasswordException, IOException, GeneralSecurityException;

	public void removeMasterPassword(char [] oldPassword) throws InvalidPasswordException, IOException, GeneralSecurityException;
}
