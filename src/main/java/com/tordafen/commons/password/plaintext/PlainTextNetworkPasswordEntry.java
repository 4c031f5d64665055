package com.tordafen.commons.password.plaintext;

/**
 * This class defines a network password entry.
 */

public class PlainTextNetworkPasswordEntry {

	private String host;
	private Integer port;
	private boolean isProxy;
	private String scheme;
	private String username;
	private String realm;
	private String domain;
	
	public PlainTextNetworkPasswordEntry (
		String host, 
		Integer port, 
		boolean isProxy,
		String scheme, 
		String username) {
					
		this(host, port, isProxy, scheme, username, null, null);
	}
	
	public PlainTextNetworkPasswordEntry (
		String host, 
		Integer port, 
		boolean isProxy,
		String scheme, 
		String username,
		String realm,
		String domain) {
			
		this.isProxy = isProxy;
		this.host = host;
		this.port = port;
		this.scheme = scheme;
		this.username = username;
		this.realm = realm;
		this.domain = domain;
	}
	
	public static PlainTextNetworkPasswordEntry getInstance (String data){
		try {
			String [] elts = data.split (" , ");
			boolean proxy = elts [0].substring(6).equals("true");
			String host = replace(replace (elts [1].substring(5), "/,", ","), "//", "/");
			Integer port = new Integer (elts [2].substring(5));
			String scheme = replace(replace (elts [3].substring(7), "/,", ","), "//", "/");
			String username = replace(replace(elts [4].substring(9), "/,", ","), "//", "/");
			String realm = replace(replace(elts [5].substring(6), "/,", ","), "//", "/");
			String domain = replace(replace(elts [6].substring(7, elts [6].length()), "/,", ","), "//", "/");
			if (realm.equals("null")) {
				realm = null;
			}
			if (domain.equals("null")) {
				domain = null;
			}
			return new PlainTextNetworkPasswordEntry(host, port, proxy, scheme, username, realm, domain);
		} catch (Exception e){
			throw new IllegalArgumentException("Unknown object in " +
	        "'ProxyPasswordEntry' factory.");
		}
	}
	
	/**
	 * Returns the host name of this object.
	 */
	public String getHost () {
		return host;
	}

	/**
	 * Returns the port number of this object. 
	 */
	public Integer getPort () {
		return port;
	}
	
	/**
	 * Returns <code>true</code> if this object corresponds to a distant proxy, 
	 * otherwise <code>false</code>.
	 */
	public boolean isProxy () {
		return isProxy;
	}
	
	/**
	 * Returns the scheme name of this object.
	 */
	public String getScheme () {
		return scheme;
	}
	
	/**
	 * Returns the username of this object.
	 */
	public String getUsername () {
		return username;
	}
	
	/**
	 * Returns the realm of this object.
	 */
	public String getRealm () {
		return realm;
	}
	
	/**
	 * Returns the domain of this object.
	 */
	public String getDomain () {
		return domain;
	}
	
	/**
	 * This method concatenates a String representing this object.
	 * @return the String object
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("proxy:" + isProxy + " , ");
		sb.append("host:" + replace (replace(host, "/", "//"), ",", "/,") + " , ");
		sb.append("port:" + port + " , ");
		sb.append("scheme:" + replace (replace(scheme, "/", "//"), ",", "/,") + " , ");
		sb.append("username:" + replace (replace(username, "/", "//"), ",", "/,") + " , ");
		if (realm == null) {
			sb.append("realm:null , ");
		} else {
			sb.append("realm:" + replace (replace(realm, "/", "//"), ",", "/,") + " , ");
		}
		if (domain == null) {
			sb.append("domain:null , ");
		} else {
			sb.append("domain:" + replace (replace(domain, "/", "//"), ",", "/,"));
		}
		return sb.toString();
	}
	
	/**
	 * Returns a new string resulting from replacing all occurrences of 
	 * pattern in this string with replace.
	 */
	public static String replace (String source, String pattern, String replace){
		if (source != null) {
			int len = pattern.length();
			StringBuffer sb = new StringBuffer();
			int found = -1;
			int start = 0;

			while( (found = source.indexOf(pattern, start)) != -1) {
				sb.append(source.substring(start, found));
				sb.append(replace);
				start = found + len;
			}

			sb.append(source.substring(start));
			return sb.toString();
		} else {
			return "";
		}
	}	
}
