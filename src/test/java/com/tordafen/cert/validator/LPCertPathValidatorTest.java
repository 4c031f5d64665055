/*
 * Tests LPCertPathValidator.validate on paths built with CertvalPki. The three cases are a path
 * whose CA belongs to a different root than the anchor, a chain-model check where the CA is
 * revoked and the target carries a dateOfCertGen, and an OCSP check through a responder from
 * another hierarchy that is trusted only through the OCSP parameters. Each test expects an
 * exception and checks either its message or the revocation result it carries.
 */
package com.tordafen.cert.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tordafen.cert.validator.crl.CRLCheckerParameters;
import com.tordafen.cert.validator.crl.fetcher.CRLFetcherHTTP;
import com.tordafen.cert.validator.ocsp.OCSPCheckerParameters;
import com.tordafen.cert.validator.ocsp.OCSPCheckerResult;
import com.tordafen.cert.validator.ocsp.OCSPRequestorHTTP;
import com.tordafen.cert.validator.ocsp.OCSPResponderType;
import com.tordafen.commons.cert.TestPki;

import java.io.File;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.isismtt.ISISMTTObjectIdentifiers;
import org.bouncycastle.x509.ExtendedPKIXParameters;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LPCertPathValidatorTest {

    /**
     * JUnit gives each test a fresh directory; here it holds the responder's PKCS#12 and CRL
     * files.
     */
    @TempDir
    File dir;

    @Test
    void refusesAPathThatDoesNotReachTheAnchor() throws Exception {
        CertvalPki pki = new CertvalPki(null);
        CertvalPki other = new CertvalPki(null);
        X509Certificate ee = pki.endEntity("EE", TestPki.keyPair().getPublic(), null, null);
        // The two hierarchies have independent keys, so pki.ca's signature cannot be checked
        // against other.root and the path ends short of the anchor.
        TrustAnchor anchor = new TrustAnchor(other.root, null);

        LPCertPathValidatorException e = assertThrows(LPCertPathValidatorException.class, () -> new LPCertPathValidator()
                .validate(CertvalPki.path(ee, pki.ca), anchor, new PKIXParameters(Collections.singleton(anchor)), "BC"));
        // Failure to chain surfaces as this fixed message, not as a revocation error.
        assertEquals("The certificate path is not valid.", e.getMessage());
    }

    @Test
    void theChainModelChecksTheCaAtTheTargetsDateOfCertGen() throws Exception {
        try (CertvalPki.FileServer crls = new CertvalPki.FileServer()) {
            // The CA's distribution point names root.crl on the file server, so the CA's status is
            // fetched from there.
            CertvalPki pki = new CertvalPki(crls.url("/root.crl"));
            // Signed by the root, with next update an hour ahead and the CA's serial listed as
            // revoked.
            crls.files.put("/root.crl", TestPki.crl(pki.root, pki.rootKeys.getPrivate(),
                    new Date(System.currentTimeMillis() + CertvalPki.HOUR), pki.ca.getSerialNumber()).getEncoded());
            // Backdated target: notBefore a day before the CA's revocation (now), generated after it.
            X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
            // The serial comes from nanoTime rather than the shared CertvalPki counter, and no
            // BasicConstraints or KeyUsage is added.
            generator.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
            generator.setSubjectDN(new X500Principal("CN=EE, O=Certval"));
            generator.setIssuerDN(pki.ca.getSubjectX500Principal());
            generator.setNotBefore(new Date(System.currentTimeMillis() - 24 * CertvalPki.HOUR));
            generator.setNotAfter(new Date(System.currentTimeMillis() + CertvalPki.HOUR));
            generator.setPublicKey(TestPki.keyPair().getPublic());
            generator.setSignatureAlgorithm("SHA256withRSA");
            // Under the chain model the CA is checked at this date rather than at the target's
            // notBefore.
            generator.addExtension(ISISMTTObjectIdentifiers.id_isismtt_at_dateOfCertGen, false, new DERGeneralizedTime(new Date()));
            X509Certificate ee = generator.generate(pki.caKeys.getPrivate(), "BC");
            TrustAnchor anchor = new TrustAnchor(pki.root, null);
            ExtendedPKIXParameters pkixParams = new ExtendedPKIXParameters(Collections.singleton(anchor));
            pkixParams.setValidityModel(ExtendedPKIXParameters.CHAIN_VALIDITY_MODEL);
            pkixParams.setSigProvider("BC");
            CRLCheckerParameters crlParams = new CRLCheckerParameters(pkixParams);
            crlParams.addCRLFetcher(new CRLFetcherHTTP());
            // The end entity is excluded from CRL checking, so the revocation that is found must
            // be the CA's, as the assertion below checks.
            crlParams.addExcludedCertificate(ee);

            // Default (JDK) PKIX validator: BC 1.46's own chain-model time check cannot read dateOfCertGen.
            RevokedCertStatusException e = assertThrows(RevokedCertStatusException.class, () -> new LPCertPathValidator()
                    .validate(CertvalPki.path(ee, pki.ca), anchor, pkixParams, null, null, crlParams));
            // The exception carries the result for the certificate that was found revoked.
            assertEquals(pki.ca, e.getRevocationCheckerResult().getCertificate());
        }
    }

    @Test
    void anUnknownStatusFromALocallyTrustedResponderIsUndetermined() throws Exception {
        CertvalPki pki = new CertvalPki(null);
        CertvalPki other = new CertvalPki(null);
        KeyPair responderKeys = TestPki.keyPair();
        // Issued by the other hierarchy's CA, so the path's anchor (pki.ca) cannot vouch for it.
        X509Certificate responderCert = other.responder(responderKeys.getPublic());
        HttpServer server = other.startResponder(dir, responderKeys.getPrivate(), new X509Certificate[] { responderCert, other.ca },
                TestPki.crl(other.ca, other.caKeys.getPrivate(), new Date(System.currentTimeMillis() + CertvalPki.HOUR)));
        try {
            // Only an OCSP URL is set, so OCSP is the only source of status for this certificate.
            X509Certificate ee = pki.endEntity("EE", TestPki.keyPair().getPublic(), null, CertvalPki.url(server));
            // The anchor is pki.ca itself, so a path holding only ee reaches it.
            TrustAnchor anchor = new TrustAnchor(pki.ca, null);
            OCSPCheckerParameters ocspParams = new OCSPCheckerParameters();
            ocspParams.addOCSPRequestor(new OCSPRequestorHTTP());
            // The responder becomes acceptable only through this root, which the responder's chain
            // leads to through other.ca.
            ocspParams.addTrustedResponderCAs(other.root);

            UndeterminedCertStatusException e = assertThrows(UndeterminedCertStatusException.class, () -> new LPCertPathValidator()
                    .validate(CertvalPki.path(ee), anchor, new PKIXParameters(Collections.singleton(anchor)), "BC", ocspParams, null));
            OCSPCheckerResult result = (OCSPCheckerResult) e.getRevocationCheckerResult();
            assertTrue(result.getCertStatus().isUndetermined());
            // The responder type records that trust came from the locally configured responder
            // CAs.
            assertEquals(OCSPResponderType.LOCALLY_TRUSTED_RESPONDER, result.getResponderCertType());
        } finally {
            server.stop(0);
        }
    }
}
