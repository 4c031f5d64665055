package com.tordafen.xlp7;

/**
 * The LP7TimeStampProtocolParams encapsulates the configuration
 * of a communication with a Time Stamp Authority server (TSA). 
 */
public class LP7TimeStampProtocolParams {

    /**
     * The mode is fixed by the constructor that is chosen and cannot be changed afterwards.
     */
    public static final int TCP_MODE    = 1;
    public static final int HTTP_MODE   = 2;

    private int mode;
    /**
     * The timeout defaults to 5000 ms. setSoTimeout does not check the range of the value it is
     * given.
     */
    private int soTimeout = 5*1000;

    private String host;
    private int tcpPort;
    /**
     * Expected to be an OID string such as the LP7Crypto DIGEST_ constants. It is stored
     * unchecked.
     */
    private String digestAlgorithmOID;

    private String proxyHost;
    /**
     * The proxy fields stay null, or 0 for the port, until setProxy is called.
     */
    private int proxyPort;
    private String proxyLogin;
    private String proxyPassword;

    /**
     * Public constructor
     * 
     * @param tsaHost the TSA hostname.
     * @param tcpPort the TCP port attached the TSA server. 
     * @param digestAlgorithmOID the digest algorithm used for the time stamp signature.
     */
    public LP7TimeStampProtocolParams(
            String tsaHost, int tcpPort, String digestAlgorithmOID) {

        this.mode = TCP_MODE;
        this.host = tsaHost;
        this.tcpPort = tcpPort;
        this.digestAlgorithmOID = digestAlgorithmOID;
    }

    /**
     * Public constructor
     * 
     * @param tsaUrl the TSA URL.
     * @param digestAlgorithmOID the digest algorithm used for the time stamp signature.
     */
    public LP7TimeStampProtocolParams(String tsaUrl, String digestAlgorithmOID) {
        this.mode = HTTP_MODE;
        // In HTTP mode host holds the whole TSA URL and tcpPort is 0.
        this.host = tsaUrl;
        this.tcpPort = 0;
        this.digestAlgorithmOID = digestAlgorithmOID;
    }

    /**
     * Sets the proxy attributes
     * 
     * @param proxyHost the Proxy hostname.
     * @param proxyPort the Proxy port.
     */
    public void setProxy(String proxyHost, int proxyPort) {
        // Any login and password set earlier are cleared to null.
        setProxy(proxyHost, proxyPort, null, null);
    } 

    /**
     * Sets the proxy attributes and credentials.
     * 
     * @param proxyHost the Proxy hostname.
     * @param proxyPort the Proxy port.
     * @param proxyLogin the Proxy login.
     * @param proxyPassword the Proxy password.
     */
    public void setProxy(
            String proxyHost, int proxyPort,
            String proxyLogin, String proxyPassword) {

        // Each call replaces all four proxy fields together.
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyLogin = proxyLogin;
        this.proxyPassword = proxyPassword;
    }

    /**
     * Sets the connection timeout
     * 
     * @param soTimeout the timeout value to be used in milliseconds
     */
    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    /**
     * Gets the connection timeout
     * 
     * @return the connection timeout
     */
    public int getSoTimeout() {
        return soTimeout;
    }

    /**
     * Gets the communication mode
     * 
     * @return the communication mode.
     */    
    public int getMode() {
        return mode;
    }

    /**
     * Gets the host.
     * 
     * @return the TSA hostname or the TSA URL.
     */
    public String getHost() {
        return host;
    }

    /**
     * Gets the TSA server TCP port.
     * @return the TCP port.
     */
    public int getTcpPort() {
        return tcpPort;
    }

    /**
     * Gets the digest algorithm OID used for the
     * time stamp signature.
     * 
     * @return the digest algorithm OID.
     */
    public String getDigestAlgorithmOID() {
        return digestAlgorithmOID;
    }

    /**
     * Gets the Proxy hostname.
     * 
     * @return the Proxy hostname.
     */
    public String getProxyHost() {
        return proxyHost;
    }

    /**
     * Gets the Proxy port.
     * 
     * @return the Proxy port.
     */
    public int getProxyPort() {
        return proxyPort;
    }

    /**
     * Gets the Proxy login.
     * 
     * @return the Proxy login.
     */
    public String getProxyLogin() {
        return proxyLogin;
    }

    /**
     * Gets the Proxy password.
     * 
     * @return the Proxy password.
     */
    public String getProxyPassword() {
        return proxyPassword;
    }
}
