package com.tordafen.xlp7;

import java.security.cert.Certificate;

/**
 * The LP7TransactionProtocolParams encapsulates the configuration
 * of a communication with a Transaction Authority server (TA). 
 */
public class LP7TransactionProtocolParams {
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
     * The certificate is stored as passed in, without a copy or a null check.
     */
    private Certificate transactionCertificate;

    /**
     * The policy OID stays null until setPolicyId is called.
     */
    private String policyId;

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
     * @param taHost the TA hostname.
     * @param tcpPort the TCP port attached the TA server. 
     * @param transactionCertificate the transaction certificate.
     */
    public LP7TransactionProtocolParams(
            String taHost, int tcpPort, Certificate transactionCertificate) {

        this.mode = TCP_MODE;
        this.host = taHost;
        this.tcpPort = tcpPort;
        this.transactionCertificate = transactionCertificate;
    }

    /**
     * Public constructor
     * 
     * @param taUrl the TA URL.
     * @param transactionCertificate the transaction certificate.
     */
    public LP7TransactionProtocolParams(String taUrl, Certificate transactionCertificate) {
        this.mode = HTTP_MODE;
        // In HTTP mode host holds the whole TA URL and tcpPort is 0.
        this.host = taUrl;
        this.tcpPort = 0;
        this.transactionCertificate = transactionCertificate;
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
     * Sets the transaction policy OID.
     * 
     * @param policyId the transaction policy OID.
     */
    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    /**
     * Gets the transaction policy OID.
     * 
     * @return the transaction policy OID.
     */
    public String getPolicyId() {
        return policyId;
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
     * @return the TA hostname or the TA URL.
     */
    public String getHost() {
        return host;
    }

    /**
     * Gets the TA server TCP port.
     * @return the TCP port.
     */
    public int getTcpPort() {
        return tcpPort;
    }

    /**
     * Gets the transaction certificate.
     * 
     * @return the transaction certificate.
     */
    public Certificate getTransactionCertificate() {
        return transactionCertificate;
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
