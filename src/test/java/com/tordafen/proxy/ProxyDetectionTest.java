/*
 * Checks which proxy host ProxyDetection gives for an HTTP URL: none when no proxy is set up, the
 * configured or system-property host when a listener is reachable there, and a
 * ProxyDetectionException when nothing listens on that port.
 */
package com.tordafen.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.jupiter.api.Test;

class ProxyDetectionTest {

    /**
     * Time limit in milliseconds given to every ProxyDetection in these tests.
     */
    private static final int TIMEOUT = 2000;

    @Test
    void noProxy() throws Exception {
        URL url = new URL("http://crl.example/list.crl");
        // No proxy is expected from the three-argument params with false, and from the
        // four-argument params when no http.proxy properties are set.
        assertNull(new ProxyDetection(new ProxyParams("127.0.0.1", 1, false), TIMEOUT).getProxyHost(url));
        assertNull(new ProxyDetection(new ProxyParams(null, 0, true, true), TIMEOUT).getProxyHost(url));
    }

    @Test
    void proxySetAndReachable() throws Exception {
        URL url = new URL("http://crl.example/list.crl");
        int port;
        // A listening socket makes the proxy port reachable, and its port is kept for the check
        // after the socket is closed.
        try (ServerSocket socket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
            LPProxyHost fixed = new ProxyDetection(new ProxyParams("127.0.0.1", port, true), TIMEOUT).getProxyHost(url);
            assertEquals("127.0.0.1", fixed.getHostName());
            assertEquals(port, fixed.getPort());

            // The four-argument params take the host and port from these system properties; they
            // are JVM-wide, so they are cleared in finally.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", Integer.toString(port));
            try {
                LPProxyHost detected = new ProxyDetection(new ProxyParams(null, 0, true, true), TIMEOUT).getProxyHost(url);
                assertEquals("127.0.0.1", detected.getHostName());
                assertEquals(port, detected.getPort());
            } finally {
                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");
            }
        }
        // the socket is closed now: the proxy is unreachable.
        assertThrows(ProxyDetectionException.class,
                () -> new ProxyDetection(new ProxyParams("127.0.0.1", port, true), TIMEOUT).getProxyHost(url));
    }
}
