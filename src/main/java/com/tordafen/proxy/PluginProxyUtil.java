package com.tordafen.proxy;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URL;
import java.util.Iterator;

/**
 * Detects the HTTP proxy that the Java runtime uses for a URL (the {@code http.proxyHost} and
 * {@code http.proxyPort} settings, or the system proxies with {@code java.net.useSystemProxies}).
 */
public class PluginProxyUtil {

	/**
	 * Returns the proxy for the URL, or null when the URL is reached directly.
	 */
	public static LPProxyHost detectProxy(URL url) throws Exception {
		Iterator it = ProxySelector.getDefault().select(url.toURI()).iterator();
		while (it.hasNext()) {
			Proxy proxy = (Proxy) it.next();
			if (proxy.type() == Proxy.Type.HTTP && proxy.address() instanceof InetSocketAddress) {
				InetSocketAddress address = (InetSocketAddress) proxy.address();
				return new LPProxyHost(address.getHostString(), address.getPort());
			}
		}
		return null;
	}
}
