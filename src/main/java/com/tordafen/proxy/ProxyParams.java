/*
 * Mutable proxy settings read by ProxyDetection: a fixed host and port, a switch that enables any
 * proxy, and a switch that prefers automatic detection. The host and port matter only when
 * proxying is on and detection is off.
 */
package com.tordafen.proxy;

public class ProxyParams {
	private String proxyHost;
	private int proxyPort;
	private boolean isProxyActivated;
	private boolean isProxyDetectionActivated;
	
	/**
	 * Detection defaults to off, so the given host and port are used whenever proxying is on.
	 */
	public ProxyParams(String proxyHost, int proxyPort, boolean isProxyActivated) {
		this(proxyHost, proxyPort, isProxyActivated, false);
	}
	
	public ProxyParams(String proxyHost, int proxyPort, boolean isProxyActivated, boolean isProxyDetectionActivated) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.isProxyActivated = isProxyActivated;
		this.isProxyDetectionActivated = isProxyDetectionActivated;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public boolean isProxyActivated() {
		return isProxyActivated;
	}

	public boolean isProxyDetectionActivated() {
		return isProxyDetectionActivated;
	}

	public void setProxyActivated(boolean isProxyActivated) {
		this.isProxyActivated = isProxyActivated;
	}

	public void setProxyDetectionActivated(boolean isProxyDetectionActivated) {
		this.isProxyDetectionActivated = isProxyDetectionActivated;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}
	
	
}
