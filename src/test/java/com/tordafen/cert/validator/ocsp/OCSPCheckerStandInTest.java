/*
 * Runs OCSPChecker against a live HTTP OCSP responder that CertvalPki starts locally and that
 * answers from the CRL it is given, so a serial listed in that CRL comes back revoked. Each test
 * builds a fresh PKI and starts the responder with a chosen signing key and chain. It then checks
 * one end-entity certificate over the network only. The server is stopped in a finally block, so a
 * failed assertion does not leave it running. The first test covers good and revoked answers with
 * a nonce; the second covers a response signed by a key the checker must refuse.
 */
package com.tordafen.cert.validator.ocsp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tordafen.cert.validator.CertStatus;
import com.tordafen.cert.validator.CertvalPki;
import com.tordafen.cert.validator.RevocationCheckerException;
import com.tordafen.cert.validator.RevocationDataSourceMask;
import com.tordafen.commons.cert.TestPki;

import java.io.File;
import java.security.KeyPair;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OCSPCheckerStandInTest {

    @TempDir
    File dir;

    /**
     * Checks the end entity with the path end entity then issuing CA, anchored at the root of the
     * same PKI and limited to remote sources, so any result can only come from the responder.
     */
    private static OCSPCheckerResult check(CertvalPki pki, X509Certificate ee, OCSPCheckerParameters params)
            throws RevocationCheckerException {
        return (OCSPCheckerResult) new OCSPChecker(params).check(Arrays.asList(ee, pki.ca), 0,
                new TrustAnchor(pki.root, null), RevocationDataSourceMask.REMOTE_ONLY);
    }

    private static OCSPCheckerParameters params() {
        // Only the HTTP requestor is added here; each test adds the responder URL, nonce or trust
        // settings it needs.
        OCSPCheckerParameters params = new OCSPCheckerParameters();
        params.addOCSPRequestor(new OCSPRequestorHTTP());
        return params;
    }

    @Test
    void goodAndRevokedFromTheStandInWithANonce() throws Exception {
        CertvalPki pki = new CertvalPki(null);
        KeyPair responderKeys = TestPki.keyPair();
        X509Certificate responderCert = pki.responder(responderKeys.getPublic());
        X509Certificate good = pki.endEntity("Good", TestPki.keyPair().getPublic(), null, null);
        X509Certificate revoked = pki.endEntity("Revoked", TestPki.keyPair().getPublic(), null, null);
        HttpServer server = pki.startResponder(dir, responderKeys.getPrivate(), new X509Certificate[] { responderCert, pki.ca },
                TestPki.crl(pki.ca, pki.caKeys.getPrivate(), new Date(System.currentTimeMillis() + CertvalPki.HOUR),
                        revoked.getSerialNumber()));
        try {
            OCSPCheckerParameters params = params();
            // Both end entities were made with a null last endEntity argument, so the responder
            // URL is supplied through the parameters; the second test passes it to endEntity
            // instead.
            params.addResponderURL(CertvalPki.url(server));
            // The nonce is both sent and checked, so the answer has to match the request for the
            // check to pass.
            params.setIncludeNonce(true);
            params.setValidateNonce(true);

            OCSPCheckerResult result = check(pki, good, params);
            assertTrue(result.getCertStatus().isUnrevoked());
            // The responder certificate was issued by the same CA as the checked certificate, and
            // the result reports it as a designated responder.
            assertEquals(OCSPResponderType.DESIGNATED_RESPONDER, result.getResponderCertType());
            CertStatus status = check(pki, revoked, params).getCertStatus();
            // The revoked serial is in the responder's CRL, so the test expects status code 1
            // together with a revocation date.
            assertEquals(1, status.getCertStatus());
            assertNotNull(status.getRevocationDate());
        } finally {
            server.stop(0);
        }
    }

    @Test
    void refusesAResponseSignedByAnotherKey() throws Exception {
        CertvalPki pki = new CertvalPki(null);
        CertvalPki other = new CertvalPki(null);
        KeyPair rogueKeys = TestPki.keyPair();
        X509Certificate rogue = other.responder(rogueKeys.getPublic());
        HttpServer server = pki.startResponder(dir, rogueKeys.getPrivate(), new X509Certificate[] { rogue, other.ca },
                TestPki.crl(pki.ca, pki.caKeys.getPrivate(), new Date(System.currentTimeMillis() + CertvalPki.HOUR)));
        try {
            X509Certificate ee = pki.endEntity("EE", TestPki.keyPair().getPublic(), null, CertvalPki.url(server));
            OCSPCheckerParameters params = params();
            // Only this PKI's root may certify responders, while the rogue responder certificate
            // chains to the other PKI's CA, so the signed response must be refused.
            params.setTrustedResponderCAs(Collections.singleton(pki.root));

            RevocationCheckerException e = assertThrows(RevocationCheckerException.class, () -> check(pki, ee, params));
            // The failure surfaces as error 113 whose first cause is an OCSPCheckerException with
            // code 116 and the message prefix checked below.
            assertEquals(113, e.getErrorCode());
            OCSPCheckerException cause = (OCSPCheckerException) e.getCauses().get(0);
            assertEquals(116, cause.getErrorCode());
            assertTrue(cause.getMessage().startsWith("The OCSP responder is neither the issuer"));
        } finally {
            server.stop(0);
        }
    }
}
