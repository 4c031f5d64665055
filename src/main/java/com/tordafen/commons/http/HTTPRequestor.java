/*
 * Declares the setters an HTTP caller accepts: proxy on or off, proxy host and port, two
 * millisecond timeouts, and a password manager.
 */
package com.tordafen.commons.http;

import com.tordafen.commons.password.PasswordManager;

public interface HTTPRequestor {

    public void activateProxy(boolean value);

    public void setProxy(String host, int port);

    public void setNetworkConnectionTimeout(int milliseconds);

    public void setNetworkReadTimeout(int milliseconds);

    public void setPasswordManager(PasswordManager passwordManager);
}
