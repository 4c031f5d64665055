/*
 * Checks that HttpUtils.executeHttpMethod takes server and proxy logins from a password manager.
 * One local HTTP server plays two roles. Under /site it is a site behind Basic authentication; for
 * every other path it answers as a proxy that demands a Proxy-Authorization header. Both logins
 * are saved to a password file by one manager. The tests use a second manager opened on the same
 * file, so the credentials are read back from disk. Without a password manager the site answers
 * 401.
 */
package com.tordafen.commons.http;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tordafen.commons.password.BasicMasterPasswordProvider;
import com.tordafen.commons.password.DefaultPasswordManager;
import com.tordafen.commons.password.NetworkPasswordEntry;
import com.tordafen.proxy.LPProxyHost;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.commons.httpclient.methods.GetMethod;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HttpUtilsLoginTest {

    @TempDir
    File dir;

    /**
     * A new server for each test, started in start() and stopped in stop().
     */
    private HttpServer server;
    private DefaultPasswordManager passwordManager;

    /**
     * Sends the status with the byte length of the UTF-8 body, not its character count, then
     * writes and closes the body.
     */
    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @BeforeEach
    void start() throws Exception {
        // Port 0 lets the system choose a free port. The tests read the actual port back from
        // getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // a site that needs a login ...
        server.createContext("/site", exchange -> reply(exchange, 200, "hello " + exchange.getPrincipal().getUsername()))
                .setAuthenticator(new BasicAuthenticator("files") {
                    // Only alice/s3cret is accepted, under realm "files", which is the realm
                    // stored in the first entry.
                    public boolean checkCredentials(String user, String password) {
                        return "alice".equals(user) && "s3cret".equals(password);
                    }
                });
        // ... and a proxy that needs its own (requests through a proxy carry the whole URL).
        server.createContext("/", exchange -> {
            // The only accepted header is Basic with bob:proxypw in Base64. HttpServer sends each
            // request to the longest matching context, so everything outside /site lands here.
            String expected = "Basic " + Base64.getEncoder().encodeToString("bob:proxypw".getBytes(StandardCharsets.UTF_8));
            if (!expected.equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization"))) {
                // Without the challenge header the client would have no realm or scheme with which
                // to look up the proxy entry.
                exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
                reply(exchange, 407, "");
            } else {
                // The reply echoes the request URI. A request sent through a proxy carries the
                // absolute URL, which the proxy test checks.
                reply(exchange, 200, "proxied " + exchange.getRequestURI());
            }
        });
        server.start();

        // HttpUtils logs in with NTCredentials, which take no null domain.
        File file = new File(dir, "pass.dat");
        // Entries are stored per host and port, so they are saved only after the server has its
        // port.
        int port = server.getAddress().getPort();
        DefaultPasswordManager pm = new DefaultPasswordManager(file, new BasicMasterPasswordProvider("m".toCharArray()));
        // The two entries differ in the third argument (false here, true for the proxy entry) and
        // in realm and user. Both use the "basic" scheme and an empty domain.
        pm.addEntry(new NetworkPasswordEntry("127.0.0.1", port, false, "files", "basic", "", "alice",
                "s3cret".getBytes(StandardCharsets.UTF_8), true));
        pm.addEntry(new NetworkPasswordEntry("127.0.0.1", port, true, "proxy", "basic", "", "bob",
                "proxypw".getBytes(StandardCharsets.UTF_8), true));
        // A second manager on the same file and master password, so the tests see only what was
        // written to disk.
        passwordManager = new DefaultPasswordManager(file, new BasicMasterPasswordProvider("m".toCharArray()));
    }

    @AfterEach
    void stop() {
        server.stop(0);
    }

    @Test
    void loginComesFromThePasswordManager() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/site/a";
        GetMethod get = new GetMethod(url);
        // Only the password manager is supplied; the two other arguments are null.
        HttpUtils.executeHttpMethod(get, null, null, passwordManager);
        assertEquals(200, get.getStatusCode());
        assertEquals("hello alice", get.getResponseBodyAsString());

        GetMethod anonymous = new GetMethod(url);
        // With no password manager there is no login, and the site refuses the request.
        HttpUtils.executeHttpMethod(anonymous, null, null, null);
        assertEquals(401, anonymous.getStatusCode());
    }

    @Test
    void proxyLoginComesFromThePasswordManager() throws Exception {
        // The proxy is the local server. The host in the URL is not contacted; the whole URL goes
        // to the proxy, which echoes it back.
        LPProxyHost proxy = new LPProxyHost("127.0.0.1", server.getAddress().getPort());
        GetMethod get = new GetMethod("http://crl.example/list.crl");
        HttpUtils.executeHttpMethod(get, null, null, passwordManager, proxy);
        assertEquals(200, get.getStatusCode());
        assertEquals("proxied http://crl.example/list.crl", get.getResponseBodyAsString());
    }
}
