/*
 * Builds an HttpClient for one request, loads it with credentials taken from a password manager,
 * runs the request and returns the client. Two convenience overloads lead into the ProxyHost
 * variant: one passes no proxy, and the other converts an LPProxyHost by host name and port. That
 * variant copies timeouts from the given params and points the client at the proxy. It then
 * registers proxy credentials, followed by server credentials, each chosen by getNetworkEntries by
 * host, port and proxy flag. A failure in the proxy pass skips the server pass.
 */
package com.tordafen.commons.http;

import com.tordafen.commons.password.NetworkPasswordEntry;
import com.tordafen.commons.password.PasswordEntry;
import com.tordafen.commons.password.PasswordManager;
import com.tordafen.proxy.LPProxyHost;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.ProxyHost;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HttpUtils {

    private static final Log log = LogFactory.getLog(HttpUtils.class);

    public static HttpClient executeHttpMethod(
        HttpMethodBase httpMethod,
        HttpClientParams httpClientParams,
        CredentialsProvider credentialsProvider,
        PasswordManager passwordManager)
    throws HttpException,
                                                  IOException {
        // The cast selects the ProxyHost overload; a bare null would be ambiguous between the
        // ProxyHost and LPProxyHost variants.
        return executeHttpMethod(httpMethod,
                                 httpClientParams,
                                 credentialsProvider,
                                 passwordManager,
                                 (ProxyHost) null);
    }

    public static HttpClient executeHttpMethod(
        HttpMethodBase httpMethod,
        HttpClientParams httpClientParams,
        CredentialsProvider credentialsProvider,
        PasswordManager passwordManager,
        LPProxyHost lpProxyHost)
    throws HttpException,
                                                  IOException {
        // A null LPProxyHost means no proxy. Otherwise its host name and port are copied into a
        // new ProxyHost; for example, host p on port 3128 gives new ProxyHost(p, 3128).
        if (lpProxyHost == null) {
            return executeHttpMethod(httpMethod,
                                     httpClientParams,
                                     credentialsProvider,
                                     passwordManager,
                                     (ProxyHost) null);
        } else {
            return executeHttpMethod(httpMethod,
                                     httpClientParams,
                                     credentialsProvider,
                                     passwordManager,
                                     new ProxyHost(lpProxyHost.getHostName(),
                                                   lpProxyHost.getPort()));
        }
    }

    /**
     * With null httpClientParams, a default client is built. Credentials are added only when
     * passwordManager is non-null. The response stays in httpMethod, and HttpException and
     * IOException from the request reach the caller.
     */
    public static HttpClient executeHttpMethod(
        HttpMethodBase httpMethod,
        HttpClientParams httpClientParams,
        CredentialsProvider credentialsProvider,
        PasswordManager passwordManager,
        ProxyHost proxyHost)
    throws HttpException,
                                                  IOException {
        HttpClient client;
        // Set when building or registering any credentials throws; it keeps authentication off for
        // that pass and stops the server pass from running at all.
        boolean errorPasswordManager = false;
        if (httpClientParams == null) {
            client = new HttpClient();
        } else {
            client = new HttpClient(httpClientParams);
            // The connection-manager timeout is a long and is narrowed by an int cast, which keeps
            // only its low 32 bits; the socket timeout is copied as it is.
            client.getParams().setParameter("http.connection.timeout", new Integer((int)httpClientParams.
                    getConnectionManagerTimeout()));
            client.getParams().setParameter("http.socket.timeout", new Integer(httpClientParams.getSoTimeout()));
        }
        // Set Proxy if needed.
        if (proxyHost != null) {
            client.getHostConfiguration().setProxy(proxyHost.getHostName(), proxyHost.getPort());
            // proxy connexion credentials
            if (passwordManager != null) {
                // Proxy entries must be flagged as proxy, match the proxy host name ignoring case,
                // and match the proxy port exactly.
                Collection colNetworkPasswordEntry = getNetworkEntries(passwordManager,
                                                                       proxyHost.getHostName(),
                                                                       proxyHost.getPort(), true);
                if (!colNetworkPasswordEntry.isEmpty()) {
                    HttpState httpState = client.getState();
                    Iterator iterator = colNetworkPasswordEntry.iterator();
                    while (iterator.hasNext()) {
                        NetworkPasswordEntry npe = (NetworkPasswordEntry) iterator
                                .next();
                        try {
                            Credentials credentials = new NTCredentials(npe.
                                    getUsername(),
                                    new String(npe.getPassword()),
                                    npe.getHost(),
                                    npe.getDomain());
                            // Each entry is stored under its own host, port, realm and scheme, so
                            // one proxy can hold separate credentials per realm or scheme.
                            httpState.setProxyCredentials(new AuthScope(npe.getHost(),
                                    npe.getPort(),
                                    npe.getRealm(),
                                    npe.getScheme()),
                                    credentials);
                            // The continue moves on to the next entry, so break is reached only
                            // after a caught exception; the first failure ends the loop and leaves
                            // later entries unregistered.
                            continue;
                        } catch (Exception e) {
                            log.error(e);
                            errorPasswordManager = true;
                        }
                        break;
                    }
                    // Authentication and preemptive sending are switched on only when at least one
                    // entry matched and none failed.
                    if (!errorPasswordManager) {
                        httpMethod.setDoAuthentication(true);
                        client.getParams().setAuthenticationPreemptive(true);
                    }
                }
            }
        }
        // server side authentication
        if (passwordManager != null && !errorPasswordManager) {
            // Server entries are matched, with the proxy flag false, against the host and port
            // held in the method's own host configuration.
            String host = httpMethod.getHostConfiguration().getHost();
            int port = httpMethod.getHostConfiguration().getPort();
            Collection colNetworkPasswordEntry = getNetworkEntries(passwordManager,
                    host,
                    port, false);
            if (!colNetworkPasswordEntry.isEmpty()) {
                HttpState httpState = client.getState();
                Iterator iterator = colNetworkPasswordEntry.iterator();

                while (iterator.hasNext()) {
                    NetworkPasswordEntry npe = (NetworkPasswordEntry) iterator
                            .next();
                    try {
                        Credentials credentials = new NTCredentials(npe.
                                getUsername(),
                                new String(npe.getPassword()),
                                npe.getHost(),
                                npe.getDomain());
                        httpState.setCredentials(new AuthScope(npe.getHost(),
                                npe.getPort(),
                                npe.getRealm(),
                                npe.getScheme()),
                                credentials);
                        continue;
                    } catch (Exception e) {
                        log.error(e);
                        errorPasswordManager = true;
                    }
                    break;
                }
                // The proxy pass may already have switched these on; here they are set again for
                // server entries.
                if (!errorPasswordManager) {
                    httpMethod.setDoAuthentication(true);
                    client.getParams().setAuthenticationPreemptive(true);
                }
            }
        }
        // The provider is set after the password-manager credentials, so HttpClient asks it only
        // for challenges that the stored credentials do not answer.
        client.getParams().setParameter(CredentialsProvider.PROVIDER,
                credentialsProvider);
        // executeMethod throws on transport failure but not on a non-200 status, so callers must
        // check the status code on httpMethod.
        client.executeMethod(httpMethod);
        return client;
    }

    /**
     * Scans every entry of the password manager and keeps a NetworkPasswordEntry only if its host
     * equals host ignoring case, its port equals port, and its proxy flag equals bProxy. An empty
     * result means no match. host must be non-null, because equalsIgnoreCase is called on it.
     */
    private static Collection getNetworkEntries(PasswordManager passwordManager,
                                         String host, int port,
                                         boolean bProxy) {
        Collection colNetworkPasswordEntry = new ArrayList();
        Collection colPasswordEntry = passwordManager.entries();
        Iterator iterator = colPasswordEntry.iterator();
        while (iterator.hasNext()) {
            PasswordEntry pe = (PasswordEntry) iterator.next();
            if (pe instanceof NetworkPasswordEntry) {
                NetworkPasswordEntry npe = (NetworkPasswordEntry) pe;
                if (host.equalsIgnoreCase(npe.getHost())) {
                    if (port == npe.getPort()) {
                        if (bProxy == npe.isProxy()) {
                            colNetworkPasswordEntry.add(npe);
                        }
                    }
                }
            }
        }
        return colNetworkPasswordEntry;
    }

}
