/*
 * Keeps HTTP proxy settings as JVM-wide system properties and uses them to set up a Commons
 * HttpClient. The setters write the standard http.proxy* properties, and initProxy reads them back
 * to set the client's proxy host and port and, when a user is present, its proxy credentials.
 * Every caller in the JVM shares these values, so the setters must run before initProxy to have
 * any effect.
 */
package com.tordafen.xlp7;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;

public class HttpProxy {

    public static void setHost(String value) {
        System.setProperty("http.proxyHost", value);
    }

    public static void setPort(int value) {
        System.setProperty("http.proxyPort", String.valueOf(value));
    }

    public static void setUser(String value) {
        System.setProperty("http.proxyUser", value);
    }

    public static void setPassword(String value) {
        System.setProperty("http.proxyPassword", value);
    }

    public static void initProxy(HttpClient httpClient) {
        // With no host, or an empty one, the client is left unchanged, and any port, user or
        // password is ignored.
        if (System.getProperty("http.proxyHost") == null ||
            System.getProperty("http.proxyHost").length() == 0) {
            return;
        }

        String proxyHost = System.getProperty("http.proxyHost");
        // The port falls back to 80 when it is unset; a non-numeric value throws
        // NumberFormatException here.
        int proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
        httpClient.getHostConfiguration().setProxy(proxyHost, proxyPort);

        // Credentials are added only when a user is set; the password may still be null.
        if (System.getProperty("http.proxyUser") != null) {
            String proxyUser = System.getProperty("http.proxyUser");
            String proxyPassword = System.getProperty("http.proxyPassword");

            Credentials defaultcreds =
                new UsernamePasswordCredentials(proxyUser, proxyPassword);

            // The credentials are scoped to the proxy host and port, in any realm.
            httpClient.getState().setCredentials(
                new AuthScope(proxyHost, proxyPort, AuthScope.ANY_REALM), defaultcreds);
        }
    }
}
