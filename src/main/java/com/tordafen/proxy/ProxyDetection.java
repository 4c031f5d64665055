/*
 * Picks the proxy to use for a URL from ProxyParams: it returns null when proxying is off,
 * otherwise asks PluginProxyUtil.detectProxy or takes the configured host and port. A chosen proxy
 * must accept a TCP connection before it is returned.
 */
package com.tordafen.proxy;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

public class ProxyDetection {

	private ProxyParams proxyParams;
	private int connectionTimeout;
	
	public ProxyDetection(ProxyParams proxyParams, int connectionTimeout) {
		this.proxyParams = proxyParams;
		this.connectionTimeout = connectionTimeout;
	}
	
	public LPProxyHost getProxyHost(URL url) throws ProxyDetectionException  {
		LPProxyHost proxy = null;
		if (proxyParams.isProxyActivated()) {
			//Proxy activated
			String proxyHost="";
			int proxyPort=80;
			if (proxyParams.isProxyDetectionActivated()) {
				//Proxy detection activated
				try {
					LPProxyHost proxyDetected = PluginProxyUtil.detectProxy(url); 
					if (proxyDetected!=null) {
						proxyHost = proxyDetected.getHostName();
						proxyPort = proxyDetected.getPort();
					}else {
						// Detection finding nothing returns null and skips the reachability test.
						return null;
					}
				}catch(Exception e) {
					throw new ProxyDetectionException("Cannot detect proxy", e);
				}
			}else {
				proxyHost = proxyParams.getProxyHost();
				proxyPort = proxyParams.getProxyPort();
			}
			proxy = new LPProxyHost(proxyHost, proxyPort);
			// An unreachable proxy throws here, so the built LPProxyHost is never returned.
			testProxyConnection(proxyHost, proxyPort, connectionTimeout);
		}
		return proxy;
	}
	
	public static void testProxyConnection(String host, int port, int timeout) throws ProxyDetectionException {
	    Socket socket = null;
	    try {
	    	socket = new Socket();
	    	// Timeout is in milliseconds; zero waits indefinitely. An unresolvable host also fails
	    	// here and is wrapped.
	    	socket.connect(new InetSocketAddress(host, port), timeout);
	    }catch(Exception ex) {
	    	throw new ProxyDetectionException("Proxy is unreachable", ex);
	    } finally {
	        if (socket != null) {
	            // Close errors are swallowed so only a connect failure reaches the caller.
	            try { socket.close(); } catch(IOException ignored) {}
	        }
	    }
	}
}
