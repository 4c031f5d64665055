package com.tordafen.commons.password;

import com.tordafen.commons.password.crypto.InvalidPasswordException;

import java.security.GeneralSecurityException;

public interface PasswordDecryptionEngine {

	/**
	 * Decrypts the given cipher text and returns the plaintext.
	 * @throws InvalidPasswordException
	 * @throws MasterPasswordCancelException
	 * @throws GeneralSecurityException
	 */
	byte[] decrypt(byte [] cipherText) throws InvalidPasswordException, MasterPasswordCancelException, GeneralSecurityException;
}
