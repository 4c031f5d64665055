package com.tordafen.commons.password;

import com.tordafen.commons.password.crypto.InvalidPasswordException;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

/**
 * An abstract class used as a superclass for other password entry classes.
 * Provides information on if the password is saved on disk or not and a
 * getPassword() method for retrieving the password. 
 */
public abstract class PasswordEntry {

	private PasswordDecryptionEngine passwordDecryption;
	private byte [] password;
	private boolean isEncrypted;
	private boolean isSaved;
	
	/**
	 * Constructs a new PasswordEntry instance that contains an unencrypted password.
	 * 
	 * @param password   the unencrypted password as a UTF-8 byte array.
	 * @param isSaved    true if the password is saved on disk.
	 */
	public PasswordEntry(byte[] password, boolean isSaved) {
		this(null, password, false, isSaved);
	}
	
	/**
	 * Constructs a new PasswordEntry instance that contains an encrypted password.
	 * 
	 * @param passwordDecryption   an object that decrypts the password (null if no encryption)
	 * @param password             the encrypted password as a UTF-8 byte array.
	 * @param isEncrypted          true if the password is stored as an encrypted byte array
	 * @param isSaved              true if the password is saved on disk.
	 */
	public PasswordEntry(
		PasswordDecryptionEngine passwordDecryption, 
		byte [] password, 
		boolean isEncrypted, 
		boolean isSaved) {
			
		this.passwordDecryption = passwordDecryption;
		this.password = password;
		this.isEncrypted = isEncrypted;
		this.isSaved = isSaved;
	}
	
	/**
	 * Returns the plaintext password as a char array.
	 * @return the plaintext password
	 * @throws InvalidPasswordException
	 * @throws MasterPasswordCancelException
	 * @throws GeneralSecurityException
	 * @throws UnsupportedEncodingException
	 */
	public char[] getPassword() 
		throws InvalidPasswordException, MasterPasswordCancelException, 
		GeneralSecurityException, UnsupportedEncodingException {
			
		byte [] plainPassword = null;
		if (!isEncrypted) {
			plainPassword = this.password;
		} else {
			plainPassword = this.passwordDecryption.decrypt(this.password);
			this.password = plainPassword;
			this.isEncrypted = false;
		}
		return new String(plainPassword, "UTF-8").toCharArray();		
	}

	/**
	 * Returns <code>true</code> if the password is saved on disk, otherwise <code>false</code>.
	 */
	public boolean isSaved() {
		return this.isSaved;
	}
}
