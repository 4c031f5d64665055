/*
 * Tests the CRLUtil steps in the order a caller uses them: load a CRL from a stream, find its
 * issuer among given certificates, check that issuer's path to a root, and check the CRL's
 * signature. Also covers a forged CRL, input that is not a CRL, issuers that certify each other,
 * and an end-entity certificate that shares the root's name.
 */
package com.tordafen.crl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.cert.Certificate;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.Date;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tordafen.commons.cert.TestPki;
import com.tordafen.crl.exceptions.CRLIssuerCertPathException;
import com.tordafen.crl.exceptions.CRLSignatureException;

class CRLUtilTest {

    @TempDir
    File dir;

    @Test
    void loadsCrlFileFindsIssuerAndVerifiesIt() throws Exception {
        KeyPair rootKeys = TestPki.keyPair();
        X509Certificate root = TestPki.selfSigned("CN=Root, O=Test", rootKeys);
        KeyPair caKeys = TestPki.keyPair();
        X509Certificate ca = TestPki.certificate("CN=CA, O=Test", caKeys.getPublic(),
                "CN=Root, O=Test", rootKeys.getPrivate(), KeyUsage.keyCertSign | KeyUsage.cRLSign);
        X509CRL written = TestPki.crl(ca, caKeys.getPrivate(), new Date(System.currentTimeMillis() + 86400000L));
        File file = new File(dir, "ca.crl");
        // The CRL goes through a file, so loadCRL is tested on a file stream and not on the object
        // in memory.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(written.getEncoded());
        }

        X509CRL crl;
        try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
            crl = CRLUtil.loadCRL(in);
        }
        Certificate[] certs = {root, ca};
        // The issuer must be the very CA instance from the array, not a copy, and not the root.
        X509Certificate issuer = CRLUtil.getCRLIssuerCertificate(crl, certs);
        assertSame(ca, issuer);
        CRLUtil.verifyCRLIssuerCertPath(issuer, certs);
        CRLUtil.verifyCRLSignature(crl, issuer.getPublicKey());
        assertEquals(ca.getSubjectX500Principal(), crl.getIssuerX500Principal());
    }

    @Test
    void refusesForgedCrlAndInputThatIsNoCrl() throws Exception {
        KeyPair caKeys = TestPki.keyPair();
        X509Certificate ca = TestPki.selfSigned("CN=CA, O=Test", caKeys);
        X509CRL forged = TestPki.crl(ca, TestPki.keyPair().getPrivate(),
                new Date(System.currentTimeMillis() + 86400000L));
        // A forged CRL still parses; only the signature check against the CA key rejects it.
        X509CRL crl = CRLUtil.loadCRL(new ByteArrayInputStream(forged.getEncoded()));
        assertThrows(CRLSignatureException.class,
                () -> CRLUtil.verifyCRLSignature(crl, ca.getPublicKey()));
        // Bytes that do not decode as a CRL give a CRLException from the load itself.
        assertThrows(java.security.cert.CRLException.class,
                () -> CRLUtil.loadCRL(new ByteArrayInputStream("not a CRL".getBytes())));
    }

    @Test
    void issuerPathOfCrossCertifiedCasFailsInsteadOfLooping() throws Exception {
        KeyPair aKeys = TestPki.keyPair();
        KeyPair bKeys = TestPki.keyPair();
        int caUsage = KeyUsage.keyCertSign | KeyUsage.cRLSign;
        // A is issued by B and B by A, with no self-signed root, so a search that only follows
        // issuers would go round forever; the 10-second preemptive timeout turns such a loop into
        // a failure instead of a hang.
        X509Certificate a = TestPki.certificate("CN=A, O=Test", aKeys.getPublic(),
                "CN=B, O=Test", bKeys.getPrivate(), caUsage);
        X509Certificate b = TestPki.certificate("CN=B, O=Test", bKeys.getPublic(),
                "CN=A, O=Test", aKeys.getPrivate(), caUsage);
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertThrows(
                CRLIssuerCertPathException.class,
                () -> CRLUtil.verifyCRLIssuerCertPath(a, new Certificate[] {a, b})));
    }

    @Test
    void issuerPathSkipsEndEntityNamedLikeTheRoot() throws Exception {
        KeyPair rootKeys = TestPki.keyPair();
        X509Certificate root = TestPki.selfSigned("CN=Root, O=Test", rootKeys);
        KeyPair caKeys = TestPki.keyPair();
        X509Certificate ca = TestPki.certificate("CN=CA, O=Test", caKeys.getPublic(),
                "CN=Root, O=Test", rootKeys.getPrivate(), KeyUsage.keyCertSign | KeyUsage.cRLSign);
        // The namesake has the root's subject, is signed with the root key and has only
        // digitalSignature usage; placed before the real root, it must be skipped for the path
        // check to pass.
        X509Certificate namesake = TestPki.certificate("CN=Root, O=Test", TestPki.keyPair().getPublic(),
                "CN=Root, O=Test", rootKeys.getPrivate(), KeyUsage.digitalSignature);
        CRLUtil.verifyCRLIssuerCertPath(ca, new Certificate[] {ca, namesake, root});
    }
}
