package com.tordafen.commons.password.plaintext;

import org.bouncycastle.util.encoders.Base64;

/**
 * This class defines a password store.
 */

public class PlainTextPasswordStore {

	public static final int VERSION = 1;
	private Integer version;
	private byte[] macData;
	private int masterPasswordIndex;
	private PlainTextPasswordEntries passwordEntries;

	public static PlainTextPasswordStore getInstance (String data) {
		try {
			Integer version = new Integer (data.substring(8, data.indexOf("mac:") - 1));
			byte[] mac = Base64.decode (data.substring(data.indexOf("mac:") + 4, data.indexOf("masterpwd:")).getBytes());
			int masterPasswordIndex = new Integer (data.substring(data.indexOf("masterpwd:") + 10, data.indexOf("----") - 1)).intValue();
			String entries = data.substring(data.indexOf("----") + 5);
			// an empty store is written as "null" (see toString()).
			PlainTextPasswordEntries passwordEntries = entries.startsWith("null") ? null : PlainTextPasswordEntries.getInstance(entries);
			return new PlainTextPasswordStore (version, mac, passwordEntries, masterPasswordIndex);
		} catch (Exception e){
			throw new IllegalArgumentException("Unknown object in " +
            "'PasswordStore' factory.");
		}
	}
	
	/**
	 * Constructs an instance of PasswordStore.
	 * 
	 * @param macData the mac data of this object.
	 * @param passwordEntries the password entries of this object.
	 */
	public PlainTextPasswordStore (byte[] macData, PlainTextPasswordEntries passwordEntries) {

		this.version = new Integer (VERSION);
		this.macData = macData;
		this.masterPasswordIndex = 1;
		this.passwordEntries = passwordEntries;
	}

	/**
	 * Constructs an instance of PasswordStore.
	 * 
	 * @param macData the mac data of this object.
	 * @param passwordEntries the password entries of this object.
	 */
	public PlainTextPasswordStore (byte[] macData, PlainTextPasswordEntries passwordEntries, int masterPasswordIndex) {

		this.version = new Integer (VERSION);
		this.macData = macData;
		this.masterPasswordIndex = masterPasswordIndex;
		this.passwordEntries = passwordEntries;
	}
	
	/**
	 * Constructs an instance of PasswordStore.
	 * 
	 * @param version the version of this object.
	 * @param macData the mac data of this object.
	 * @param passwordEntries the password entries of this object.
	 */
	public PlainTextPasswordStore (Integer version, byte[] macData, PlainTextPasswordEntries passwordEntries) {

		this.version = version;
		this.macData = macData;
		this.masterPasswordIndex = 1;
		this.passwordEntries = passwordEntries;
	}

	/**
	 * Constructs an instance of PasswordStore.
	 * 
	 * @param version the version of this object.
	 * @param macData the mac data of this object.
	 * @param passwordEntries the password entries of this object.
	 */
	public PlainTextPasswordStore (Integer version, byte[] macData, PlainTextPasswordEntries passwordEntries, int masterPasswordIndex) {

		this.version = version;
		this.macData = macData;
		this.masterPasswordIndex = masterPasswordIndex;
		this.passwordEntries = passwordEntries;
	}
	
	/**
	 * Returns the version of this object.
	 */
	public Integer getVersion() {
		return version;
	}
	
	/**
	 * Returns the mac data of this object.
	 */
	public byte[] getMacData() {
		return macData;
	}

	/**
	 * Returns the master password index.
	 */
	public int getMasterPasswordIndex() {
		return masterPasswordIndex;
	}
	
	/**
	 * Returns the password entries of this object.
	 */
	public PlainTextPasswordEntries getPasswordEntries() {
		return passwordEntries;
	}
	
	/**
	 * This method concatenates a String representing this object.
	 * @return the String object
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("version:" + version + "\n");
		sb.append("mac:" + new String(Base64.encode(macData)) + "\n");
		sb.append("masterpwd:" + masterPasswordIndex + "\n----\n");
		sb.append(passwordEntries);
		return sb.toString();
	}	
}
