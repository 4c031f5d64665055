/*
 * Builds a test CA, a CRL that revokes serial 1000 and a forged CRL signed with another key, then
 * serves them over a local HTTP server (one path behind basic authentication) and an in-memory
 * LDAP directory. Each test makes certificates whose distribution points name those places and
 * reads the per-point status from CRLManager. The assertions expect 50 for a certificate not on
 * the CRL, 1 for the revoked serial, and 100 when finding, downloading or checking the CRL fails.
 * All tests share the static server state set up once in startServer.
 */
package com.tordafen.crl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;
import com.tordafen.commons.cert.TestPki;
import com.tordafen.commons.password.BasicMasterPasswordProvider;
import com.tordafen.commons.password.DefaultPasswordManager;
import com.tordafen.commons.password.NetworkPasswordEntry;
import com.tordafen.crl.exceptions.CRLNotFoundException;
import com.tordafen.crl.exceptions.CRLSignatureException;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.apache.commons.httpclient.params.HttpClientParams;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class CRLManagerTest {

    private static final String CA = "CN=Test CA, O=Test";

    private static KeyPair caKeys;
    private static Certificate[] trust;
    private static BigInteger revokedSerial;
    private static byte[] crl;
    private static byte[] forgedCrl;
    /**
     * Counter for the serials of certificates that are not revoked; it starts at 2000 and goes up
     * by one per certificate, so it never reaches the revoked serial 1000.
     */
    private static long serial = 2000;
    private static HttpServer http;
    /**
     * HTTP prefix holding the port the system picked, filled in once the server has started.
     */
    private static String base;

    /**
     * A fresh folder per test method, so CRLs cached by one test are never seen by another.
     */
    @TempDir
    File cache;

    @BeforeAll
    static void startServer() throws Exception {
        caKeys = TestPki.keyPair();
        X509Certificate ca = TestPki.selfSigned(CA, caKeys);
        trust = new Certificate[] {ca};
        revokedSerial = BigInteger.valueOf(1000);
        // The CRLs' next update is one day (86400000 ms) after setup.
        Date nextUpdate = new Date(System.currentTimeMillis() + 86400000L);
        crl = TestPki.crl(ca, caKeys.getPrivate(), nextUpdate, revokedSerial).getEncoded();
        // Signed with a newly generated key instead of the CA's, so only the signature check tells
        // it apart from the real CRL.
        forgedCrl = TestPki.crl(ca, TestPki.keyPair().getPrivate(), nextUpdate).getEncoded();

        // Port 0 lets the system choose a free port; a backlog of 0 uses the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/ca.crl", crl);
        serve("/forged.crl", forgedCrl);
        // The same bytes under a second URL, so the tests can tell a cache lookup by URL from one
        // by content.
        serve("/other.crl", crl);
        // This path asks for basic credentials in realm "crls"; the password manager test stores a
        // matching entry.
        serve("/private/ca.crl", crl).setAuthenticator(new BasicAuthenticator("crls") {
            public boolean checkCredentials(String user, String password) {
                return "alice".equals(user) && "s3cret".equals(password);
            }
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Each context answers every request with status 200, the CRL content type and the fixed body;
     * the context is returned so that a caller can add an authenticator.
     */
    private static com.sun.net.httpserver.HttpContext serve(String path, byte[] body) {
        return http.createContext(path, exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/pkix-crl");
            // The length is known in advance, so the response is sent with a fixed-length body.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @AfterAll
    static void stopServer() {
        http.stop(0);
    }

    /** An end-entity certificate of the test CA with one distribution point holding the names. */
    private static X509Certificate cert(boolean revoked, GeneralName... names) throws Exception {
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        // A revoked certificate takes the serial listed in the CRL; any other takes the next
        // counter value.
        generator.setSerialNumber(revoked ? revokedSerial : BigInteger.valueOf(serial++));
        generator.setSubjectDN(new X500Principal("CN=User, O=Test"));
        generator.setIssuerDN(new X500Principal(CA));
        generator.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
        generator.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        // The CA's own public key is reused as the subject key, so no extra key pair is generated.
        generator.setPublicKey(caKeys.getPublic());
        generator.setSignatureAlgorithm("SHA256withRSA");
        // All names go into the full name of a single distribution point, in the order given; the
        // LDAP tests read the results by that order.
        DistributionPoint point = new DistributionPoint(new DistributionPointName(new GeneralNames(new DERSequence(names))), null, null);
        generator.addExtension(X509Extensions.CRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[] {point}));
        return generator.generate(caKeys.getPrivate(), "BC");
    }

    private static X509Certificate cert(boolean revoked, String url) throws Exception {
        return cert(revoked, uri(url));
    }

    private static GeneralName uri(String url) {
        return new GeneralName(GeneralName.uniformResourceIdentifier, url);
    }

    /**
     * Asserts that the manager returned exactly one result and returns it.
     */
    private static CRLVerificationResult only(CRLVerificationResult[] results) {
        assertEquals(1, results.length);
        return results[0];
    }

    @Test
    void goodAndRevokedOverHttpThenFromTheCache() throws Exception {
        String url = base + "/ca.crl";
        CRLManager manager = new CRLManager(cache, 0);
        CRLVerificationResult good = only(manager.loadCRLs(cert(false, url), trust, new Date(), false, true));
        assertEquals(50, good.getCertificateStatus());
        assertEquals(url, good.getURLDistributionPoint());
        assertEquals(1, only(manager.loadCRLs(cert(true, url), trust, new Date(), false, true)).getCertificateStatus());

        // the cache only: found for this URL, missing for another one.
        CRLManager local = new CRLManager(cache, 0);
        assertEquals(1, only(local.loadLocalCRLs(cert(true, url), trust, new Date())).getCertificateStatus());
        CRLVerificationResult missing = only(local.loadLocalCRLs(cert(false, base + "/other.crl"), trust, new Date()));
        assertEquals(100, missing.getCertificateStatus());
        assertInstanceOf(CRLNotFoundException.class, missing.getProcessCRLException());
    }

    @Test
    void crlSignedByTheWrongKeyIsAnError() throws Exception {
        CRLVerificationResult result = only(new CRLManager(cache, 0).loadCRLs(
                cert(false, base + "/forged.crl"), trust, new Date(), false, true));
        assertEquals(100, result.getCertificateStatus());
        assertInstanceOf(CRLSignatureException.class, result.getProcessCRLException());
    }

    @Test
    void cacheLimitCountsTheCrlsAlreadyStored() throws Exception {
        // room for one CRL, not two.
        CRLManager manager = new CRLManager(cache, crl.length * 3 / 2);
        X509Certificate cert = cert(false, uri(base + "/ca.crl"), uri(base + "/other.crl"));
        CRLVerificationResult[] results = manager.loadCRLs(cert, trust, new Date(), false, true);
        // One result per name, in order: the first point is stored and checked, the second is
        // refused because the CRL already in the cache counts against the limit.
        assertEquals(50, results[0].getCertificateStatus());
        assertEquals(100, results[1].getCertificateStatus());
    }

    @Test
    void downloadUsesTheLoginOfThePasswordManager() throws Exception {
        File store = new File(cache, "pass.dat");
        // The password store is a file in the test's temporary folder, opened with a fixed master
        // password.
        DefaultPasswordManager passwords = new DefaultPasswordManager(store, new BasicMasterPasswordProvider("m".toCharArray()));
        // The entry is keyed by host, port and realm "crls" with the basic scheme, matching the
        // authenticator of the private path.
        passwords.addEntry(new NetworkPasswordEntry("127.0.0.1", http.getAddress().getPort(), false, "crls", "basic", "",
                "alice", "s3cret".getBytes(StandardCharsets.UTF_8), true));
        X509Certificate cert = cert(false, base + "/private/ca.crl");

        CRLManager manager = new CRLManager(cache, 0);
        // Without a password manager the protected download fails; the same call succeeds once the
        // manager supplies the login.
        assertEquals(100, only(manager.loadCRLs(cert, trust, new Date(), false, true)).getCertificateStatus());
        manager.setPasswordManager(passwords);
        assertEquals(50, only(manager.loadCRLs(cert, trust, new Date(), false, true)).getCertificateStatus());
    }

    @Test
    void goodAndRevokedOverLdap() throws Exception {
        // Two base DNs, so the directory can hold both the o=Test and the c=FR trees; a null
        // schema turns off schema checks for the entries added below.
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=Test", "c=FR");
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
        InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
        // The CA entry under o=Test keeps the good CRL in certificateRevocationList and the forged
        // one in authorityRevocationList, so the good status below shows that the attribute named
        // in the URL is the one read.
        ldap.add(new Entry("o=Test", new Attribute("objectClass", "top", "organization"), new Attribute("o", "Test")));
        ldap.add(new Entry("cn=Test CA,o=Test", new Attribute("objectClass", "top", "certificationAuthority"),
                new Attribute("cn", "Test CA"), new Attribute("cACertificate;binary", trust[0].getEncoded()),
                new Attribute("authorityRevocationList;binary", forgedCrl),
                new Attribute("certificateRevocationList;binary", crl)));
        ldap.add(new Entry("c=FR", new Attribute("objectClass", "top", "country")));
        ldap.add(new Entry("o=Test,c=FR", new Attribute("objectClass", "top", "organization")));
        // This namesake entry under c=FR holds only the forged CRL.
        ldap.add(new Entry("cn=Test CA,o=Test,c=FR", new Attribute("objectClass", "top"),
                new Attribute("certificateRevocationList;binary", forgedCrl)));
        ldap.startListening();
        try {
            // The URL names the entry, with its space escaped as %20, and the attribute to read.
            String url = "ldap://127.0.0.1:" + ldap.getListenPort() + "/cn=Test%20CA,o=Test?certificateRevocationList;binary";
            CRLManager manager = new CRLManager(cache, 0);
            manager.setHttpClientParams(new HttpClientParams());
            assertEquals(50, only(manager.loadCRLs(cert(false, url), trust, new Date(), false, true)).getCertificateStatus());
            assertEquals(1, only(manager.loadCRLs(cert(true, url), trust, new Date(), false, true)).getCertificateStatus());

            // a directoryName gives no URL of its own, but the base DN (written C first) of the
            // LDAP name after it: there the CRL is signed by the wrong key.
            String server = "ldap://127.0.0.1:" + ldap.getListenPort();
            CRLVerificationResult[] results = manager.loadCRLs(cert(false, new GeneralName(new X509Name("C=FR,O=Test,CN=Test CA")), uri(server)),
                    trust, new Date(), false, true);
            // One result for the directoryName and one for the host-only LDAP name.
            assertEquals(2, results.length);
            assertEquals(100, results[0].getCertificateStatus());
            assertEquals(100, results[1].getCertificateStatus());
            assertInstanceOf(CRLSignatureException.class, results[1].getProcessCRLException());

            // a directoryName after the host-only LDAP name completes that name's URL with its base DN.
            File dnCache = new File(cache, "dn");
            dnCache.mkdir();
            CRLManager dnManager = new CRLManager(dnCache, 0);
            dnManager.setHttpClientParams(new HttpClientParams());
            GeneralName dn = new GeneralName(new X509Name("CN=Test CA,O=Test"));
            // Index 1 is the result for the directoryName, whose base DN completes the host-only
            // URL that comes before it.
            assertEquals(50, dnManager.loadCRLs(cert(false, uri(server), dn), trust, new Date(), false, true)[1].getCertificateStatus());
            assertEquals(1, dnManager.loadCRLs(cert(true, uri(server), dn), trust, new Date(), false, true)[1].getCertificateStatus());
        } finally {
            ldap.shutDown(true);
        }
    }

    @Test
    @Timeout(20)
    void silentLdapServerTimesOut() throws Exception {
        // The socket accepts connections (backlog 5) but never answers, so the LDAP client has to
        // wait.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            HttpClientParams params = new HttpClientParams();
            // With waits of 300 ms the load fails with status 100 well inside the 20-second limit
            // of the test; if these values were ignored, the test would run into that limit.
            params.setConnectionManagerTimeout(300);
            params.setSoTimeout(300);
            CRLManager manager = new CRLManager(cache, 0);
            manager.setHttpClientParams(params);
            String url = "ldap://127.0.0.1:" + silent.getLocalPort() + "/cn=Test%20CA,o=Test";
            assertEquals(100, only(manager.loadCRLs(cert(false, url), trust, new Date(), false, true)).getCertificateStatus());
        }
    }
}
