package com.tordafen.commons.password.plaintext;

/**
 * This class defines the object identifiers used for password store.
 */
public interface PasswordStoreObjectIdentifiers {

	public static final String tordafen = "1.3.6.1.4.1.22542";
	public static final String tordafen_app = new String(tordafen + ".8");
	public static final String id_app_passwordManager = new String(tordafen_app + ".1");
	public static final String id_app_passwordManager_networkEntry = new String (id_app_passwordManager + ".1");
	
}
