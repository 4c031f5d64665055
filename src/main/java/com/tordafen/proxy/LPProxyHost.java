package com.tordafen.proxy;

/**
 * The host name and port of an HTTP proxy.
 */
public class LPProxyHost {

	private String hostName;
	private int port;

	public LPProxyHost(String hostName, int port) {
		this.hostName = hostName;
		this.port = port;
	}

	public String getHostName() {
		return hostName;
	}

	public int getPort() {
		return port;
	}
}
