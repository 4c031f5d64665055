/*
 * Holds the settings for one HTTP connection: a server URL, client parameters, a credentials
 * provider, a password manager and a proxy host, each read and written through plain accessors
 * with no checks. The constructor sets only the URL, so the other four stay null until their
 * setters run. The proxy can be given either as a ProxyHost or as an LPProxyHost; the latter is
 * turned into a new ProxyHost.
 */
package com.tordafen.commons.http;

import com.tordafen.commons.password.PasswordManager;
import com.tordafen.proxy.LPProxyHost;

import org.apache.commons.httpclient.ProxyHost;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.commons.httpclient.params.HttpClientParams;

/** Classe contenant les param. de connexion HTTP */
public class HttpParams {

    protected String urlServer;
    protected HttpClientParams httpClientParams;
    protected CredentialsProvider credentialsProvider;
    protected PasswordManager passwordManager;
    protected ProxyHost proxyHost;

    /** CONSTRUCTEUR */
    public HttpParams(String urlServer) {
        this.urlServer = urlServer;
    }

    /** ACCESSEURS */
    public String getUrlServer() {
        return urlServer;
    }

    public void setUrlServer(String urlServer) {
        this.urlServer = urlServer;
    }

    public HttpClientParams getHttpClientParams() {
        return httpClientParams;
    }

    public void setHttpClientParams(HttpClientParams httpClientParams) {
        this.httpClientParams = httpClientParams;
    }

    public CredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    public void setCredentialsProvider(CredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    public PasswordManager getPasswordManager() {
        return passwordManager;
    }

    public void setPasswordManager(PasswordManager passwordManager) {
        this.passwordManager = passwordManager;
    }

    public ProxyHost getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(ProxyHost proxyHost) {
        this.proxyHost = proxyHost;
    }

    /**
     * A null argument clears any proxy set before rather than keeping it. Otherwise only the host
     * name and port are carried over; for example, an LPProxyHost for host h on port 8080 becomes
     * new ProxyHost(h, 8080).
     */
    public void setLPProxyHost(LPProxyHost lpProxyHost) {
        if (lpProxyHost != null) {
            this.proxyHost = new ProxyHost(lpProxyHost.getHostName(), lpProxyHost.getPort());
        } else {
            this.proxyHost = null;
        }
    }
}
