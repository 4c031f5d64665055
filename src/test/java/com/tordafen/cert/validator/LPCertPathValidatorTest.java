package com.tordafen.cert.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tordafen.cert.validator.ocsp.OCSPCheckerParameters;
import com.tordafen.cert.validator.ocsp.OCSPCheckerResult;
import com.tordafen.cert.validator.ocsp.OCSPRequestorHTTP;
import com.tordafen.cert.validator.ocsp.OCSPResponderType;
import com.tordafen.commons.cert.TestPki;

import java.io.File;
import java.security.KeyPair;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LPCertPathValidatorTest {

    @TempDir
    File dir;

    @Test
    void refusesAPathThatDoesNotReachTheAnchor() throws Exception {
        CertvalPki pki = new CertvalPki(null);
        CertvalPki other = new CertvalPki(null);
        X509Certificate ee = pki.endEntity("EE", TestPki.keyPair().getPublic(), null, null);
        TrustAnchor anchor = new TrustAnchor(other.root, null);

        LPCertPathValidatorException e = assertThrows(LPCertPathValidatorException.class, () -> new LPCertPathValidator()
                .validate(CertvalPki.path(ee, pki.ca), anchor, new PKIXParameters(Collections.singleton(anchor)), "BC"));
        assertEquals("The certificate path is not valid.", e.getMessage());
    }

    @Test
    void anUnknownStatusFromALocallyTrustedResponderIsUndetermined() throws Exception {
        CertvalPki pki = new CertvalPki(null);
        CertvalPki other = new CertvalPki(null);
        KeyPair responderKeys = TestPki.keyPair();
        X509Certificate responderCert = other.responder(responderKeys.getPublic());
        HttpServer server = other.startResponder(dir, responderKeys.getPrivate(), new X509Certificate[] { responderCert, other.ca },
                TestPki.crl(other.ca, other.caKeys.getPrivate(), new Date(System.currentTimeMillis() + CertvalPki.HOUR)));
        try {
            X509Certificate ee = pki.endEntity("EE", TestPki.keyPair().getPublic(), null, CertvalPki.url(server));
            TrustAnchor anchor = new TrustAnchor(pki.ca, null);
            OCSPCheckerParameters ocspParams = new OCSPCheckerParameters();
            ocspParams.addOCSPRequestor(new OCSPRequestorHTTP());
            ocspParams.addTrustedResponderCAs(other.root);

            UndeterminedCertStatusException e = assertThrows(UndeterminedCertStatusException.class, () -> new LPCertPathValidator()
                    .validate(CertvalPki.path(ee), anchor, new PKIXParameters(Collections.singleton(anchor)), "BC", ocspParams, null));
            OCSPCheckerResult result = (OCSPCheckerResult) e.getRevocationCheckerResult();
            assertTrue(result.getCertStatus().isUndetermined());
            assertEquals(OCSPResponderType.LOCALLY_TRUSTED_RESPONDER, result.getResponderCertType());
        } finally {
            server.stop(0);
        }
    }
}
