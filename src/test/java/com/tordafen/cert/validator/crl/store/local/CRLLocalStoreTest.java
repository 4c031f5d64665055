/*
 * Tests CRLLocalStore. addCRL downloads through fetchers and reorders the distribution point URIs
 * so the one that answered comes first. The tests also reload a store from a copied
 * crl-localstore.xml, select CRLs by issuer, call updateCRL after the served file changes, and
 * check how clear(true) treats archived entries. Every store is built by the store helper on its
 * own directory.
 */
package com.tordafen.cert.validator.crl.store.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.tordafen.cert.validator.CertvalPki;
import com.tordafen.cert.validator.crl.ReasonsMask;
import com.tordafen.cert.validator.crl.fetcher.CRLFetcher;
import com.tordafen.cert.validator.crl.fetcher.CRLFetcherHTTP;
import com.tordafen.cert.validator.crl.store.CRLInfo;
import com.tordafen.cert.validator.crl.store.CRLInfoSelector;
import com.tordafen.commons.cert.TestPki;

import java.io.File;
import java.nio.file.Files;
import java.security.cert.X509CRL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CRLLocalStoreTest {

    @TempDir
    File dir;

    private static CRLLocalStore store(File directory) throws Exception {
        CRLLocalStoreParameters params = new CRLLocalStoreParameters();
        params.setBaseDirectory(directory);
        // Every store in these tests is built with a check interval of 0.
        params.setCheckInterval(0);
        return CRLLocalStore.getInstance(params);
    }

    @Test
    void keepsDownloadedCrlsReloadsThemAndUpdatesThem() throws Exception {
        try (CertvalPki.FileServer server = new CertvalPki.FileServer()) {
            CertvalPki pki = new CertvalPki(null);
            X509CRL crl = TestPki.crl(pki.ca, pki.caKeys.getPrivate(), new Date(System.currentTimeMillis() + CertvalPki.HOUR));
            String first = server.url("/first.crl");
            String second = server.url("/second.crl");
            server.files.put("/second.crl", crl.getEncoded());
            List<CRLFetcher> fetchers = Collections.singletonList(new CRLFetcherHTTP());

            // first.crl is not served and answers 404, so second answers, moves to the front, and
            // first follows: [second, first].
            CRLInfo added = store(new File(dir, "a")).addCRL(false, ReasonsMask.allReasons, Arrays.asList(first, second), fetchers);
            assertEquals(Arrays.asList(second, first), added.getDistributionPointURIs());
            // Only the third URI of the list answers: it moves to the front, the others follow in order.
            String missing = server.url("/missing.crl");
            CRLInfo fromThird = store(new File(dir, "c")).addCRL(false, ReasonsMask.allReasons,
                    Arrays.asList(first, missing, second), fetchers);
            // From [first, missing, second] only second answers; it moves to the front and the
            // rest keep their order, giving [second, first, missing].
            assertEquals(Arrays.asList(second, first, missing), fromThird.getDistributionPointURIs());

            File copy = new File(dir, "b");
            copy.mkdirs();
            // Only the index file is copied into b, yet the reloaded store returns a CRL equal to
            // the original, so the index alone is enough to load it here.
            Files.copy(new File(dir, "a/crl-localstore.xml").toPath(), new File(copy, "crl-localstore.xml").toPath());
            CRLLocalStore reloaded = store(copy);
            assertEquals(1, reloaded.size());
            CRLInfoSelector byIssuer = new CRLInfoSelector();
            byIssuer.addIssuerPrincipal(pki.ca.getSubjectX500Principal());
            CRLInfo found = reloaded.getCRLs(byIssuer).iterator().next();
            assertEquals(crl, found.getCRL("BC"));
            CRLInfoSelector otherIssuer = new CRLInfoSelector();
            otherIssuer.addIssuerPrincipal(new X500Principal("CN=Other"));
            // A selector for an issuer that has no stored CRL returns an empty collection.
            assertEquals(0, reloaded.getCRLs(otherIssuer).size());

            X509CRL newer = TestPki.crl(pki.ca, pki.caKeys.getPrivate(),
                    new Date(System.currentTimeMillis() + CertvalPki.HOUR), pki.root.getSerialNumber());
            server.files.clear();
            server.files.put("/first.crl", newer.getEncoded());
            // Moving Last-Modified to the current whole second means an If-Modified-Since from the
            // earlier download gets the new CRL instead of 304.
            server.lastModified = System.currentTimeMillis() / 1000 * 1000;
            CRLInfo updated = reloaded.updateCRL(found, fetchers);
            assertNotNull(updated);
            // first answered this time, so it moves back to the front: [first, second].
            assertEquals(Arrays.asList(first, second), updated.getDistributionPointURIs());
            assertEquals(newer, updated.getCRL("BC"));
        }
    }

    @Test
    void clearKeepsTheArchivedCrls() throws Exception {
        CertvalPki pki = new CertvalPki(null);
        X509CRL crl = TestPki.crl(pki.ca, pki.caKeys.getPrivate(), new Date(System.currentTimeMillis() + CertvalPki.HOUR));
        CRLLocalStore store = store(dir);
        List<String> uris = Collections.singletonList("http://127.0.0.1/ca.crl");
        store.addCRL(false, ReasonsMask.allReasons, uris, crl, null);
        // The same CRL and URI are added twice, once unarchived and once archived through the
        // first argument, and the store counts two entries.
        store.addCRL(true, ReasonsMask.allReasons, uris, crl, null);
        assertEquals(2, store.size());

        // clear(true) reports removing one entry and leaves only the archived one in place.
        assertEquals(1, store.clear(true));
        assertEquals(1, store.size());
        assertEquals(true, store.getCRLs(null).iterator().next().isArchived());
    }
}
