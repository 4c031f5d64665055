package com.tordafen.commons.password.crypto;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.SecureRandom;

import javax.crypto.Cipher;

/**
 * Encryption service used to store password entries; {@link DecryptionService} reads them back
 * with the algorithm name, salt and iteration count of this service.
 */
public class EncryptionService extends PBEService {

	/** A PBES1 algorithm: the decryption side sets no IV. */
	private static final String PBE_ALGORITHM = "PBEWithMD5AndDES";
	private static final int SALT_LENGTH = 8;
	private static final int ITERATIONS = 1000;

	public static EncryptionService getInstance(char [] masterPassword, Provider provider)
		throws GeneralSecurityException {

		byte[] salt = new byte[SALT_LENGTH];
		new SecureRandom().nextBytes(salt);
		return new EncryptionService(masterPassword, salt, provider);
	}

	private EncryptionService(char [] masterPassword, byte[] salt, Provider provider)
		throws GeneralSecurityException {

		super(masterPassword, PBE_ALGORITHM, salt, ITERATIONS, provider, Cipher.ENCRYPT_MODE);
	}

	public byte[] encrypt(byte [] plainText) throws GeneralSecurityException {
		return this.cipher.doFinal(plainText);
	}
}
