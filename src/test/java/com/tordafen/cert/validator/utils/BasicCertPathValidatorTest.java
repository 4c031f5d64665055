/*
 * Tests BasicCertPathValidator with revocation checking on a CertvalPki chain. It uses local CRL
 * and OCSP stores in the temporary directory, connection and read timeouts of 2000 and the BC
 * provider. The first test serves the root's CRL from a small file server for the CA and runs an
 * OCSP responder for the end entity. It expects unrevoked results for a good certificate and
 * RevokedCertStatusException for a revoked one. The second test points each revocation source at a
 * closed server and expects LPCertPathValidatorException.
 */
package com.tordafen.cert.validator.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tordafen.cert.validator.CertvalPki;
import com.tordafen.cert.validator.LPCertPathValidatorException;
import com.tordafen.cert.validator.LPCertPathValidatorResult;
import com.tordafen.cert.validator.RevocationCheckerResult;
import com.tordafen.cert.validator.RevokedCertStatusException;
import com.tordafen.cert.validator.crl.CRLCheckerResult;
import com.tordafen.cert.validator.crl.store.local.CRLLocalStore;
import com.tordafen.cert.validator.crl.store.local.CRLLocalStoreParameters;
import com.tordafen.cert.validator.ocsp.OCSPCheckerResult;
import com.tordafen.cert.validator.ocsp.store.local.OCSPLocalStore;
import com.tordafen.commons.cert.TestPki;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BasicCertPathValidatorTest {

    @TempDir
    File dir;

    /**
     * Builds a new validator, with newly obtained store instances, on every call, so each
     * validation starts from these settings.
     */
    private BasicCertPathValidator validator() throws Exception {
        BasicCertPathValidatorParameters params = new BasicCertPathValidatorParameters();
        params.setConnectionTimeout(2000);
        params.setReadTimeout(2000);
        params.setProvider("BC");
        CRLLocalStoreParameters crlStoreParams = new CRLLocalStoreParameters();
        crlStoreParams.setBaseDirectory(new File(dir, "crls"));
        params.setCRLStore(CRLLocalStore.getInstance(crlStoreParams));
        params.setOCSPStore(OCSPLocalStore.getInstance(new File(dir, "ocsp"), 0));
        return new BasicCertPathValidator(params);
    }

    @Test
    void checksTheCaByCrlAndTheEndEntityByOcsp() throws Exception {
        try (CertvalPki.FileServer crls = new CertvalPki.FileServer()) {
            // The PKI is built with the file server's CRL URL, and the root's CRL bytes are put
            // under that same path before any validation runs.
            CertvalPki pki = new CertvalPki(crls.url("/root.crl"));
            crls.files.put("/root.crl", TestPki.crl(pki.root, pki.rootKeys.getPrivate(),
                    new Date(System.currentTimeMillis() + CertvalPki.HOUR)).getEncoded());
            KeyPair responderKeys = TestPki.keyPair();
            X509Certificate responderCert = pki.responder(responderKeys.getPublic());
            // The responder starts with a CRL that lists no serial, because the revoked
            // certificate's serial exists only once it is created below.
            HttpServer responder = pki.startResponder(dir, responderKeys.getPrivate(),
                    new X509Certificate[] { responderCert, pki.ca }, TestPki.crl(pki.ca, pki.caKeys.getPrivate(),
                            new Date(System.currentTimeMillis() + CertvalPki.HOUR)));
            try {
                X509Certificate good = pki.endEntity("Good", TestPki.keyPair().getPublic(), null, CertvalPki.url(responder));
                X509Certificate revoked = pki.endEntity("Revoked", TestPki.keyPair().getPublic(), null, CertvalPki.url(responder));
                // Rewrites the CRL at pki.responderCrl so the running responder now reports the
                // revoked certificate's serial as revoked.
                Files.write(pki.responderCrl.toPath(), TestPki.crl(pki.ca, pki.caKeys.getPrivate(),
                        new Date(System.currentTimeMillis() + CertvalPki.HOUR), revoked.getSerialNumber()).getEncoded());
                TrustAnchor anchor = new TrustAnchor(pki.root, null);

                LPCertPathValidatorResult result = validator().validate(CertvalPki.path(good, pki.ca), anchor, new Date(), true);
                // Results follow path order: index 0 is the end entity checked by OCSP, index 1 is
                // the CA checked by the root's CRL.
                List<RevocationCheckerResult> statuses = result.getRevocationResult();
                assertTrue(statuses.get(0) instanceof OCSPCheckerResult);
                assertTrue(statuses.get(0).getCertStatus().isUnrevoked());
                assertTrue(statuses.get(1) instanceof CRLCheckerResult);
                assertTrue(statuses.get(1).getCertStatus().isUnrevoked());

                RevokedCertStatusException e = assertThrows(RevokedCertStatusException.class,
                        () -> validator().validate(CertvalPki.path(revoked, pki.ca), anchor, new Date(), true));
                // The exception carries the checker result for the revoked end entity.
                assertEquals(revoked, e.getRevocationCheckerResult().getCertificate());
            } finally {
                responder.stop(0);
            }
        }
    }

    @Test
    void failsWhenNoRevocationSourceAnswers() throws Exception {
        String closed;
        // The server is opened only to get a URL and is closed at once, leaving nothing listening
        // at that address.
        try (CertvalPki.FileServer gone = new CertvalPki.FileServer()) {
            closed = gone.url("/gone");
        }
        CertvalPki pki = new CertvalPki(closed + ".crl");
        // The end entity's CRL and OCSP URLs, and the CRL URL the PKI was built with, all point at
        // the closed server.
        X509Certificate ee = pki.endEntity("EE", TestPki.keyPair().getPublic(), closed + ".crl", closed);

        LPCertPathValidatorException e = assertThrows(LPCertPathValidatorException.class,
                () -> validator().validate(CertvalPki.path(ee, pki.ca), new TrustAnchor(pki.root, null), new Date(), true));
        // The failure is reported on the CA certificate, with three collected revocation errors
        // and the message prefix checked below.
        assertEquals(pki.ca, e.getCertificate());
        assertEquals(3, e.getRevocationCheckerErrors().size());
        assertTrue(e.getMessage().startsWith("The revocation check of a certificate"));
    }
}
