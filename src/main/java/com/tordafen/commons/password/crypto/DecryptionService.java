/*
 * Decrypts byte arrays with a password-based JCE algorithm, using a fixed salt and iteration
 * count. getInstance looks up the key factory once, from the given provider or from the default
 * providers. setMasterPassword must run before decrypt, because it derives the key and creates the
 * cipher that decrypt uses; until then the cipher field is null. Calling setMasterPassword again
 * replaces the cipher with one keyed by the new password.
 */
package com.tordafen.commons.password.crypto;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Decryption service used by password entry instances.
 */
public class DecryptionService {

	private String pbeAlgorithmName;
	private Provider provider;
	private byte[] salt;
	private int iterations;
	private SecretKeyFactory keyFactory;
	private Cipher cipher;
	
	public static DecryptionService getInstance(
		String pbeAlgorithmName, 
		byte[] salt, 
		int iterations, 
		Provider provider)
		throws NoSuchAlgorithmException {
			
		return new DecryptionService(pbeAlgorithmName, salt, iterations, provider);		
	}
	
	private DecryptionService(
		String pbeAlgorithmName, 
		byte[] salt, 
		int iterations, 
		Provider provider) 
		throws NoSuchAlgorithmException {
			
		this.pbeAlgorithmName = pbeAlgorithmName;
		this.salt = salt;
		this.iterations = iterations;
		this.provider = provider;
		// A null provider selects the default provider search; otherwise the lookup is restricted
		// to the given provider.
		if (this.provider == null) {
			this.keyFactory = SecretKeyFactory.getInstance(this.pbeAlgorithmName);
		} else {
			this.keyFactory = SecretKeyFactory.getInstance(this.pbeAlgorithmName, this.provider);
		}		
	}

	public void setMasterPassword(char [] masterPassword) throws GeneralSecurityException {
		// The spec carries only the password; the salt and iteration count are supplied through
		// the parameter spec when the cipher is initialised.
		PBEKeySpec pbeKeySpec = new PBEKeySpec(masterPassword);
		SecretKey secretKey = this.keyFactory.generateSecret(pbeKeySpec);
		if (this.provider == null) {
			// A fresh cipher is created on each call, so any cipher keyed by an earlier password
			// is discarded.
			this.cipher = Cipher.getInstance(this.pbeAlgorithmName);
		} else {
			this.cipher = Cipher.getInstance(this.pbeAlgorithmName, this.provider);
		}
		PBEParameterSpec pbeParamSpec = new PBEParameterSpec(this.salt, this.iterations);
		this.cipher.init(Cipher.DECRYPT_MODE, secretKey, pbeParamSpec);
	}

	/**
	 * Returns the salt value used for PBE described in PKCS #5: Password-Based
     * Cryptography Standard.
	 */
	public byte[] getSalt() {
		return this.salt;
	}

	/**
	 * Returns the iteration count used for PBE described in PKCS #5: Password-Based
     * Cryptography Standard.
	 */
	public int getIterations() {
		return this.iterations;
	}

	/**
	 * Returns the pbe algorithm name.
	 */
	public String getAlgorithmName() {
		return this.pbeAlgorithmName;
	}
	
	public byte[] decrypt(byte [] cipherText) throws IllegalBlockSizeException, InvalidPasswordException {
		try {
			// doFinal returns the cipher to its initialised state, so the same key can decrypt
			// further values.
			return this.cipher.doFinal(cipherText);
		} catch (BadPaddingException exception) {
			// Bad padding is reported as a wrong password, and the original exception's details
			// are not carried over.
			throw new InvalidPasswordException();
		}
	}	
}
