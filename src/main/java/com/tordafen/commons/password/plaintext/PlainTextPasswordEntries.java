package com.tordafen.commons.password.plaintext;

import java.util.Vector;

import org.bouncycastle.util.encoders.Base64;

/**
 * This class defines a collection of PasswordEntry objects.
 */

public class PlainTextPasswordEntries {

	private String algorithmIdentifier;
	private byte[] salt;
	private int iteration;
	private Vector passwordEntries;
	
	public static PlainTextPasswordEntries getInstance (String data) {
		try {
			String algo = data.substring(5, data.indexOf("salt:") - 1);
			String salt = data.substring(data.indexOf("salt:") + 5, data.indexOf("iteration:") - 1);
			int bracket = data.indexOf("[");
			if (bracket < 0) bracket = data.length();
			int iteration = new Integer (data.substring(data.indexOf("iteration:") + 10, bracket - 1)).intValue();
			Vector v = new Vector();
			String [] entries = bracket < data.length() ? data.substring(bracket).split("\n") : new String [0];
			for (int i = 0; i < entries.length; i++) {
				v.add(PlainTextPasswordEntry.getInstance(entries [i].substring(1, entries [i].length() - 1)));
			}
			return new PlainTextPasswordEntries (algo, Base64.decode(salt.getBytes()), iteration, v);
		} catch (Exception e){
			throw new IllegalArgumentException("Unknown object in " +
            "'PlainTextPasswordEntries' factory.");
		}
	}
	
	/**
	 * Constructs an instance of PlainTextPasswordEntries.
	 * @param algorithmIdentifier the algorithm used to protect the information in this object.
	 * @param salt the salt value.
	 * @param iteration the number of iterations the cryptographic hash function is called.
	 * @param passwordEntries the vector of PasswordEntry objects.
	 */
	public PlainTextPasswordEntries (
		String algorithmIdentifier, 
		byte[] salt, 
		int iteration, 
		Vector passwordEntries) {
			
		this.algorithmIdentifier = algorithmIdentifier;
		this.salt = salt;
		this.iteration = iteration;
		this.passwordEntries = passwordEntries;
	}

	/**
	 * Returns the algorithm used to protect the information in this object.
	 */
	public String getAlgorithmIdentifier() {
		return algorithmIdentifier;
	}
	
	/**
	 * Returns the salt used for the cryptographic hash functions used in this object.
	 */
	public byte[] getSalt() {
		return salt;
	}

	/**
	 * Returns the iteration used for the cryptographic hash functions used in this object.
	 */
	public int getIteration() {
		return iteration;
	}
	
	/**
	 * Returns the vector of password entries.
	 */
	public Vector getPasswordEntries (){
		return passwordEntries;
	}
	
	/**
	 * This method concatenates a String representing this object.
	 * @return the String object
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("algo:" + algorithmIdentifier + "\n");
		sb.append("salt:" + new String(Base64.encode(salt)) + "\n");
		sb.append("iteration:" + iteration + "\n");
		for (int i = 0; i < passwordEntries.size(); i ++){
			sb.append("[");
			sb.append(passwordEntries.elementAt(i));
			sb.append("]\n");
		}
		return sb.toString();
	}
}
