package com.tordafen.commons.password.crypto;

import java.io.IOException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MacUtils {

	private final static String MAC_ALGORITHM = "HmacMD5";
	
	/**
	 * Calculates a MAC over the given data and returns it.
     */
    public static byte [] createMac (String masterPassword, byte [] data) 
        throws Exception {
    	
        return calculatePbeMac(MAC_ALGORITHM, masterPassword, data);
    }
    
    /**
     * Checks the MAC over the given data.
     * 
     * @throws InvalidPasswordException if the MAC does not match
     * @throws IOException if the MAC cannot be computed
     */
    public static void checkMac (String masterPassword, byte [] data, byte [] macData)
        throws InvalidPasswordException, IOException {
    	
        try {
            byte [] res = calculatePbeMac(MAC_ALGORITHM, masterPassword, data);
            if (!MessageDigest.isEqual(res, macData)) {
            	throw new InvalidPasswordException("MAC invalid - wrong master password or corrupted file.");
            }
        } catch (InvalidPasswordException exception) {
        	throw exception;
        } catch (Exception exception) {
            throw new IOException ("error constructing MAC: " + exception.toString());
        }
    }
    
    /**
     * Calculates the MAC using the UTF-8 bytes of the password as the key.
     */
    private static byte [] calculatePbeMac(String algo, String password, byte[] data) throws Exception {
    	
        SecretKeySpec secretKey = new SecretKeySpec(password.getBytes("UTF-8"), algo);
        Mac mac = Mac.getInstance(algo);
        mac.init(secretKey);
        mac.update(data);
        return mac.doFinal();
    }
}
