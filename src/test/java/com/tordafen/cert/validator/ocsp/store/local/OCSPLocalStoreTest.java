/*
 * Checks that OCSPLocalStore, set both as the store for downloaded responses and as a store to
 * search, keeps the response fetched during a remote OCSP check and serves it later. After one
 * remote check the store holds one entry. The test finds that entry by the responder key hash and
 * narrows the match by digest. It reuses the entry for a local-only check after the server has
 * stopped, then removes it.
 */
package com.tordafen.cert.validator.ocsp.store.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tordafen.cert.validator.CertvalPki;
import com.tordafen.cert.validator.RevocationDataSourceMask;
import com.tordafen.cert.validator.ocsp.OCSPChecker;
import com.tordafen.cert.validator.ocsp.OCSPCheckerParameters;
import com.tordafen.cert.validator.ocsp.OCSPRequestorHTTP;
import com.tordafen.cert.validator.ocsp.store.OCSPRespInfo;
import com.tordafen.cert.validator.ocsp.store.OCSPRespSelector;
import com.tordafen.commons.cert.TestPki;

import java.io.File;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OCSPLocalStoreTest {

    @TempDir
    File dir;

    /**
     * SHA-1 over the content of the subjectPublicKey bit string, without its tag and length, which
     * is the form an OCSP ResponderID byKey carries.
     */
    private static byte[] keyHash(X509Certificate cert) throws Exception {
        return MessageDigest.getInstance("SHA-1").digest(
                SubjectPublicKeyInfo.getInstance(cert.getPublicKey().getEncoded()).getPublicKeyData().getBytes());
    }

    @Test
    void keepsADownloadedResponseAndFindsItAgain() throws Exception {
        CertvalPki pki = new CertvalPki(null);
        KeyPair responderKeys = TestPki.keyPair();
        X509Certificate responderCert = pki.responder(responderKeys.getPublic());
        X509Certificate ee = pki.endEntity("EE", TestPki.keyPair().getPublic(), null, null);
        OCSPLocalStore store = OCSPLocalStore.getInstance(new File(dir, "ocsp"), 0);
        OCSPCheckerParameters params = new OCSPCheckerParameters();
        params.addOCSPRequestor(new OCSPRequestorHTTP());
        // Setting the download store makes the remote check write into it; adding it as a search
        // store lets the later local-only check read from it.
        params.setOCSPStoreForDownloadedOCSPResponses(store);
        params.addOCSPStore(store);
        HttpServer server = pki.startResponder(dir, responderKeys.getPrivate(), new X509Certificate[] { responderCert, pki.ca },
                TestPki.crl(pki.ca, pki.caKeys.getPrivate(), new Date(System.currentTimeMillis() + CertvalPki.HOUR), ee.getSerialNumber()));
        params.addResponderURL(CertvalPki.url(server));
        try {
            new OCSPChecker(params).check(Arrays.asList(ee, pki.ca), 0, new TrustAnchor(pki.root, null),
                    RevocationDataSourceMask.REMOTE_ONLY);
        } finally {
            server.stop(0);
        }
        assertEquals(1, store.size());

        OCSPRespSelector byKey = new OCSPRespSelector();
        byKey.addResponderID(keyHash(responderCert));
        OCSPRespInfo found = store.getResponses(byKey).iterator().next();
        OCSPRespSelector otherKey = new OCSPRespSelector();
        // The CA's key did not sign the response, so selecting by its hash finds nothing.
        otherKey.addResponderID(keyHash(pki.ca));
        assertEquals(0, store.getResponses(otherKey).size());
        // Adding the found response's digest to the key selector still matches exactly that one
        // entry.
        byKey.setDigest(found.getDigestAlgorithmOID(), found.getDigestValue());
        assertEquals(1, store.getResponses(byKey).size());

        // The server is stopped and only local sources are allowed, so this revoked status can
        // only come from the store.
        assertTrue(new OCSPChecker(params).check(Arrays.asList(ee, pki.ca), 0, new TrustAnchor(pki.root, null),
                RevocationDataSourceMask.LOCAL_ONLY).getCertStatus().isRevoked());

        assertTrue(store.removeResponse(found));
        assertEquals(0, store.size());
    }
}
