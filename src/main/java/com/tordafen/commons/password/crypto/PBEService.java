package com.tordafen.commons.password.crypto;

import java.security.GeneralSecurityException;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * An abstract class that defines a pbe service.
 */
abstract class PBEService {

    /** The pbe algorithm name used for encryption/decryption */
    protected String pbeAlgorithmName;
    /** The salt value used for PBE described in PKCS #5: Password-Based Cryptography Standard.*/
    protected byte[] salt;
    /** The iteration count used for PBE described in PKCS #5: Password-Based Cryptography Standard.*/
    protected int iterations;
    /** The provider used. If it is null then the default provider is used. */
    protected Provider provider;
    /** The Cipher used for the pbe encryption/decryption */
    protected Cipher cipher;
    
    /**
     * Constructs a PBEService instance.
     * @param password the password used to create the secret key.
     * @param pbeAlgorithmName the pbe algorithm name used for encryption/decryption.
     * @param salt the salt value used for PBE described in PKCS #5: Password-Based
     * Cryptography Standard.
     * @param iterations the iteration count used for PBE described in PKCS #5: 
     * Password-Based Cryptography Standard.
     * @param provider the provider to use, or null for the default provider.
     * @param opmode the cipher operation mode.
     * @throws GeneralSecurityException if the key or cipher cannot be created or initialized.
     */
    public PBEService(
    	char [] password, 
    	String pbeAlgorithmName, 
    	byte [] salt,
    	int iterations, 
    	Provider provider,
    	int opmode) 
    	throws GeneralSecurityException {
    		
        this.pbeAlgorithmName = pbeAlgorithmName;
        this.salt = salt; 
        this.iterations = iterations;
        this.provider = provider;
        SecretKeyFactory keyFactory;
        if (this.provider == null) {
            keyFactory = SecretKeyFactory.getInstance(this.pbeAlgorithmName);
        } else {
            keyFactory = SecretKeyFactory.getInstance(this.pbeAlgorithmName, this.provider);
        }
        PBEKeySpec pbeKeySpec = new PBEKeySpec(password);
        SecretKey secretKey = keyFactory.generateSecret(pbeKeySpec);
        if (this.provider == null) {
            this.cipher = Cipher.getInstance(this.pbeAlgorithmName);
        } else {
            this.cipher = Cipher.getInstance(this.pbeAlgorithmName, this.provider);
        }
        PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, iterations);
        this.cipher.init(opmode, secretKey, pbeParamSpec);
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
     * Returns the pbe algorithm name used for encryption/decryption.
     */
    public String getAlgorithmName () {
        return this.pbeAlgorithmName;
    }
}
