/*
 * Holds the network details of a saved credential (host, port, proxy flag, realm, scheme, domain
 * and username) alongside the password bytes kept by PasswordEntry. The public constructor takes a
 * plaintext password. The package-private constructor hands a decryption engine to the superclass,
 * so getPassword() decrypts on first use. equals and hashCode identify an entry by host, port,
 * scheme, proxy flag, realm and domain, so username and password never affect matching.
 */
package com.tordafen.commons.password;

/**
 * This class contains information on a password that is used for a network resource.
 */
public class NetworkPasswordEntry extends PasswordEntry {
	
	private String host;
	private int port;
	private String realm;
	private String scheme;
	private String domain;
	private String username;
	
	private boolean isProxy;
	
	/**
	 * Constructs a new <b>unencrypted</b> NetworkPasswordEntry.
	 */
	public NetworkPasswordEntry(
		String host, 
		int port, 
		boolean isProxy,
		String realm,
		String scheme, 
		String domain,
		String username, 
		byte[] password,
		boolean isSaved) {
			
		super(password, isSaved);
		
		this.host = host;
		this.port = port;
		this.isProxy = isProxy;
		this.realm = realm;
		this.scheme = scheme;
		this.domain = domain;
		this.username = username;
	}
	
	/**
	 * Constructs a new NetworkPasswordEntry whose password may be <b>encrypted</b>.
	 */
	NetworkPasswordEntry(
		PasswordDecryptionEngine passwordDecryption,
		String host, 
		int port,
		boolean isProxy,
		String realm,
		String scheme, 
		String domain,
		String username, 
		byte[] encryptedPassword,
		boolean isEncrypted,
		boolean isSaved)
	{
		// The superclass keeps the engine and the encrypted bytes, and decryption waits until
		// getPassword() is called.
		super(passwordDecryption, encryptedPassword, isEncrypted, isSaved);
		
		this.host = host;
		this.port = port;
		this.isProxy = isProxy;
		this.realm = realm;
		this.scheme = scheme;
		this.domain = domain;
		this.username = username;
	}
	
	/*
	 * Getter methods
	 */
	
	public boolean isProxy() {
		return isProxy;		
	}
	
	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getRealm() {
		return realm;
	}
	
	public String getScheme() {
		return scheme;
	}
	
	public String getDomain() {
		return domain;
	}

	public String getUsername() {
		return username;
	}
	
	/*
	 * equals / hashcode methods
	 */

	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof NetworkPasswordEntry)) {
			return false;
		}
		NetworkPasswordEntry entry = (NetworkPasswordEntry)o;
		// Host and scheme are compared through the other entry's values, so they must be non-null
		// there; realm and domain may be null and are checked separately below.
		boolean isEquals = entry.getHost().equals(this.host) && 
			entry.getScheme().equals(this.scheme) && entry.getPort() == this.port &&
			entry.isProxy == this.isProxy;
		if (!isEquals) return false;
		String entryRealm = entry.getRealm();
		// This matches when both realms are the same reference, which covers both being null, or
		// when both are equal strings; "r" against null gives false.
		isEquals = entryRealm == this.realm || (entryRealm != null && entryRealm.equals(this.realm));
		if (!isEquals) return false;
		String entryDomain = entry.getDomain();
		isEquals = entryDomain == this.domain || (entryDomain != null && entryDomain.equals(this.domain));
		return isEquals;
	}

	public int hashCode() {
		// The hash is built from the same fields that equals compares, so equal entries hash
		// alike; host "h", port 80, scheme "basic", not proxy, realm "r" and no domain give "h:80
		// basic falserealm=r".
		String s = host + ":" + Integer.toString(port) + " " + scheme + " " + isProxy;
		if (realm != null) {
			s += "realm=" + realm;
		}
		if (domain != null) {
			s += "domain=" + domain;
		}
		return s.hashCode();
	}
	
}
