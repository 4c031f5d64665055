package com.tordafen.commons.password.plaintext;

import org.bouncycastle.util.encoders.Base64;

/**
 * This class defines a password entry.
 */

public class PlainTextPasswordEntry {

	public static final int VERSION = 1;
	private Integer version;
	private String contentType;
	private PlainTextNetworkPasswordEntry content;
	private byte[] encryptedPassword;

	public static PlainTextPasswordEntry getInstance (String data) {
		try {
			String [] elts = data.split(", ");
			Integer vers = new Integer (elts [0].substring(2));
			String type = elts [1].substring(5);
			String pass = elts [2].substring(9);
			PlainTextNetworkPasswordEntry entry = PlainTextNetworkPasswordEntry.getInstance(data.substring(data.indexOf("content: [") + 10, data.length() - 1));
			return new PlainTextPasswordEntry (vers, type, entry, Base64.decode (pass.getBytes()));
		} catch (Exception e){
			throw new IllegalArgumentException("Unknown object in " +
            "'PasswordEntry' factory.");
		}
	}
	
	/**
	 * Constructs an instance of PlainTextPasswordEntry with the current version.
	 * 
	 * @param contentType the content type of this object.
	 * @param content the network password entry of this object.
	 * @param encryptedPassword the encrypted password.
	 */
	public PlainTextPasswordEntry (
		String contentType, 
		PlainTextNetworkPasswordEntry content, 
		byte[] encryptedPassword) {
			
		this.version = new Integer (VERSION);
		this.contentType = contentType;
		this.content = content;
		this.encryptedPassword = encryptedPassword;
	}

	/**
	 * Constructs an instance of PlainTextPasswordEntry.
	 * 
	 * @param version the version of this object.
	 * @param contentType the content type of this object.
	 * @param content the network password entry of this object.
	 * @param encryptedPassword the encrypted password.
	 */
	public PlainTextPasswordEntry (
		Integer version, 
		String contentType, 
		PlainTextNetworkPasswordEntry content, 
		byte[] encryptedPassword) {

		this.version = version;
		this.contentType = contentType;
		this.content = content;
		this.encryptedPassword = encryptedPassword;
	}
	
	/**
	 * Returns the version of this object.
	 */
	public Integer getVersion() {
		return version;
	}

	/**
	 * Returns the content type of this object.
	 */
	public String getContentType() {
		return contentType;
	}
	
	/**
	 * Returns the content of this object.
	 */
	public PlainTextNetworkPasswordEntry getContent() {
		return content;
	}

	/**
	 * Returns the encrypted password of this object.
	 */
	public byte[] getEncryptedPassword() {
		return encryptedPassword;
	}
	
	/**
	 * This method concatenates a String representing this object.
	 * @return the String object
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("v:" + version + ", ");
		sb.append("type:" + contentType + ", ");
		sb.append("password:" + new String(Base64.encode(encryptedPassword)) + ", ");
		sb.append("content: [" + content + "]");
		return sb.toString();
	}	
}
