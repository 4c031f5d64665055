/*
 * Exercises CRLChecker against remote sources: the shared FileServer, a hand-built HttpServer that
 * redirects, and an in-memory UnboundID LDAP directory. It also covers a local store filled by
 * downloads and a JCA Collection CertStore. The check helper runs the checker on [end entity, CA]
 * at index 0 against the root and returns the status. The causes helper flattens nested
 * RevocationCheckerException causes so a test can find one error deep in the tree. REMOTE_ONLY
 * makes the checker fetch from distribution points, while LOCAL_ONLY restricts it to configured
 * stores.
 */
package com.tordafen.cert.validator.crl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tordafen.cert.validator.CertStatus;
import com.tordafen.cert.validator.CertvalPki;
import com.tordafen.cert.validator.RevocationCheckerException;
import com.tordafen.cert.validator.RevocationDataSourceMask;
import com.tordafen.cert.validator.crl.fetcher.CRLFetcherHTTP;
import com.tordafen.cert.validator.crl.fetcher.CRLFetcherLDAP;
import com.tordafen.cert.validator.crl.store.local.CRLLocalStore;
import com.tordafen.cert.validator.crl.store.local.CRLLocalStoreParameters;
import com.tordafen.commons.cert.TestPki;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CRLCheckerRemoteTest {

    @TempDir
    File dir;

    private CertStatus check(CertvalPki pki, X509Certificate ee, CRLCheckerParameters params,
            RevocationDataSourceMask mask) throws RevocationCheckerException {
        // Index 0 selects ee, the first element of the list; the CA follows it so the checker has
        // the issuer, and the root serves as the anchor.
        return new CRLChecker(params).check(Arrays.asList(ee, pki.ca), 0, new TrustAnchor(pki.root, null), mask)
                .getCertStatus();
    }

    /** Every error and cause below the exception. */
    private static List<Throwable> causes(Throwable t) {
        // Depth first, each exception before its causes; only RevocationCheckerException is
        // expanded. For example, e with causes [a, b], where a is a RevocationCheckerException
        // with cause c, gives [e, a, c, b].
        List<Throwable> all = new ArrayList<Throwable>();
        all.add(t);
        if (t instanceof RevocationCheckerException) {
            for (Throwable cause : ((RevocationCheckerException) t).getCauses()) {
                all.addAll(causes(cause));
            }
        }
        return all;
    }

    @Test
    void goodAndRevokedThroughAnHttpCrlThenFromTheStore() throws Exception {
        try (CertvalPki.FileServer server = new CertvalPki.FileServer()) {
            CertvalPki pki = new CertvalPki(null);
            String uri = server.url("/ca.crl");
            X509Certificate good = pki.endEntity("Good", TestPki.keyPair().getPublic(), uri, null);
            X509Certificate revoked = pki.endEntity("Revoked", TestPki.keyPair().getPublic(), uri, null);
            // Only the revoked certificate's serial is listed, so the good certificate checks as
            // unrevoked against the same CRL.
            X509CRL crl = TestPki.crl(pki.ca, pki.caKeys.getPrivate(),
                    new Date(System.currentTimeMillis() + CertvalPki.HOUR), revoked.getSerialNumber());
            server.files.put("/ca.crl", crl.getEncoded());
            CRLLocalStoreParameters storeParams = new CRLLocalStoreParameters();
            storeParams.setBaseDirectory(dir);
            CRLLocalStore store = CRLLocalStore.getInstance(storeParams);
            CRLCheckerParameters params = new CRLCheckerParameters();
            params.addCRLFetcher(new CRLFetcherHTTP());
            // Each CRL downloaded during a check is also saved into this store.
            params.setCRLStoreForDownloadedCRLs(store);

            assertTrue(check(pki, good, params, RevocationDataSourceMask.REMOTE_ONLY).isUnrevoked());
            CertStatus status = check(pki, revoked, params, RevocationDataSourceMask.REMOTE_ONLY);
            assertTrue(status.isRevoked());
            assertEquals(1, status.getCertStatus());
            assertNotNull(status.getRevocationDate());
            // Both certificates name the same distribution point, and after both checks the store
            // holds one entry.
            assertEquals(1, store.size());

            // With nothing served, every further download gets 404, so the results below can come
            // only from local sources.
            server.files.clear();
            // Adds the store as a lookup source, apart from its role as the target for downloads.
            params.addCRLStore(store);
            assertTrue(check(pki, revoked, params, RevocationDataSourceMask.LOCAL_ONLY).isRevoked());
            assertTrue(check(pki, good, params, RevocationDataSourceMask.LOCAL_ONLY).isUnrevoked());

            // New parameters with no fetcher and no CRL store; the CRL is reachable only through a
            // Collection CertStore, which LOCAL_ONLY still consults.
            CRLCheckerParameters clientParams = new CRLCheckerParameters();
            clientParams.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(Arrays.asList(crl))));
            assertTrue(check(pki, revoked, clientParams, RevocationDataSourceMask.LOCAL_ONLY).isRevoked());
        }
    }

    @Test
    void followsARelativeRedirectToTheCrl() throws Exception {
        CertvalPki pki = new CertvalPki(null);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        X509Certificate revoked = pki.endEntity("Revoked", TestPki.keyPair().getPublic(),
                CertvalPki.url(server) + "moved.crl", null);
        byte[] crl = TestPki.crl(pki.ca, pki.caKeys.getPrivate(),
                new Date(System.currentTimeMillis() + CertvalPki.HOUR), revoked.getSerialNumber()).getEncoded();
        server.createContext("/", exchange -> {
            // /moved.crl answers 302 with the relative location /ca.crl, and every other path
            // returns the CRL. A revoked result therefore shows the fetcher resolved the location
            // against the original URL.
            if (exchange.getRequestURI().getPath().equals("/moved.crl")) {
                exchange.getResponseHeaders().set("Location", "/ca.crl");
                exchange.sendResponseHeaders(302, -1);
            } else {
                exchange.sendResponseHeaders(200, crl.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(crl);
                }
            }
            exchange.close();
        });
        server.start();
        try {
            CRLCheckerParameters params = new CRLCheckerParameters();
            params.addCRLFetcher(new CRLFetcherHTTP());
            assertTrue(check(pki, revoked, params, RevocationDataSourceMask.REMOTE_ONLY).isRevoked());
        } finally {
            server.stop(0);
        }
    }

    @Test
    void goodAndRevokedThroughAnLdapCrl() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=Certval");
        // Without a schema the server accepts the certificationAuthority entry and its binary
        // attribute as given.
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
        InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
        ldap.startListening();
        try {
            CertvalPki pki = new CertvalPki(null);
            // The URL names the entry DN and the binary CRL attribute to read.
            String uri = "ldap://127.0.0.1:" + ldap.getListenPort() + "/cn=CA,o=Certval?certificateRevocationList;binary";
            X509Certificate good = pki.endEntity("Good", TestPki.keyPair().getPublic(), uri, null);
            X509Certificate revoked = pki.endEntity("Revoked", TestPki.keyPair().getPublic(), uri, null);
            X509CRL crl = TestPki.crl(pki.ca, pki.caKeys.getPrivate(),
                    new Date(System.currentTimeMillis() + CertvalPki.HOUR), revoked.getSerialNumber());
            // The parent entry must exist before cn=CA can be added under it.
            ldap.add("dn: o=Certval", "objectClass: organization", "o: Certval");
            ldap.add(new com.unboundid.ldap.sdk.Entry("cn=CA,o=Certval", new Attribute("objectClass", "certificationAuthority"),
                    new Attribute("cn", "CA"), new Attribute("certificateRevocationList;binary", crl.getEncoded())));
            CRLCheckerParameters params = new CRLCheckerParameters();
            params.addCRLFetcher(new CRLFetcherLDAP());

            assertTrue(check(pki, good, params, RevocationDataSourceMask.REMOTE_ONLY).isUnrevoked());
            assertEquals(1, check(pki, revoked, params, RevocationDataSourceMask.REMOTE_ONLY).getCertStatus());
        } finally {
            // true closes open client connections as well.
            ldap.shutDown(true);
        }
    }

    @Test
    void refusesAnExpiredCrlAndOneOverTheSizeLimit() throws Exception {
        try (CertvalPki.FileServer server = new CertvalPki.FileServer()) {
            CertvalPki pki = new CertvalPki(null);
            X509Certificate expired = pki.endEntity("Expired", TestPki.keyPair().getPublic(), server.url("/old.crl"), null);
            X509Certificate big = pki.endEntity("Big", TestPki.keyPair().getPublic(), server.url("/big.crl"), null);
            // nextUpdate is an hour in the past, so this CRL is out of date as soon as it is
            // fetched.
            server.files.put("/old.crl", TestPki.crl(pki.ca, pki.caKeys.getPrivate(),
                    new Date(System.currentTimeMillis() - CertvalPki.HOUR)).getEncoded());
            // A current CRL; it is refused below only because of the size limit set later.
            server.files.put("/big.crl", TestPki.crl(pki.ca, pki.caKeys.getPrivate(),
                    new Date(System.currentTimeMillis() + CertvalPki.HOUR)).getEncoded());
            CRLCheckerParameters params = new CRLCheckerParameters();
            params.addCRLFetcher(new CRLFetcherHTTP());

            RevocationCheckerException e = assertThrows(RevocationCheckerException.class,
                    () -> check(pki, expired, params, RevocationDataSourceMask.REMOTE_ONLY));
            // The top-level error code and message prefix are checked, along with a
            // CRLCheckerException carrying code 228 somewhere among the causes.
            assertEquals(203, e.getErrorCode());
            assertTrue(e.getMessage().startsWith("No valid CRL"));
            assertTrue(causes(e).stream().anyMatch(t -> t instanceof CRLCheckerException
                    && ((CRLCheckerException) t).getErrorCode() == 228));

            // Set on the same parameters after the first check; the downloaded big.crl exceeds 100
            // bytes, so the size-limit error appears among the causes.
            params.setDownloadedCRLMaxSizePermitted(100);
            e = assertThrows(RevocationCheckerException.class,
                    () -> check(pki, big, params, RevocationDataSourceMask.REMOTE_ONLY));
            assertTrue(causes(e).stream().anyMatch(t -> t instanceof CRLSizeLimitExceededException));
        }
    }
}
