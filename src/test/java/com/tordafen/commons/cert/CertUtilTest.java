/*
 * Tests certificate loading, certificate path building and verification, key store entry
 * selection, certificate filters and algorithm name mapping. All of them use a three-level chain
 * (root, CA, user) that pki() builds once before any test runs. Each test then reads those static
 * keys and certificates without changing them. Tests that write files put them in a JUnit
 * temporary directory, which is fresh for each test.
 */
package com.tordafen.commons.cert;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.openssl.PEMWriter;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.bouncycastle.x509.extension.AuthorityKeyIdentifierStructure;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tordafen.commons.algorithm.LP7AlgoUtils;
import com.tordafen.commons.cert.filter.CertificateFilterManager;
import com.tordafen.commons.cert.filter.KeyUsageFilter;
import com.tordafen.commons.cert.filter.TrustCertificateFilter;

class CertUtilTest {

    /**
     * Shared by all tests and set only in pki(). The issuer name given to each child matches its
     * parent's subject exactly, so the chain can be found by name.
     */
    static KeyPair rootKeys, caKeys, userKeys;
    static X509Certificate root, ca, user;

    @TempDir
    File dir;

    /**
     * The CA gets keyCertSign, so TestPki marks it as a CA in basic constraints. The user gets
     * only signing usages. Calling TestPki here also registers the "BC" provider, which later
     * tests that call generate(..., "BC") directly depend on.
     */
    @BeforeAll
    static void pki() throws Exception {
        rootKeys = TestPki.keyPair();
        root = TestPki.selfSigned("CN=Root, O=Test", rootKeys);
        caKeys = TestPki.keyPair();
        ca = TestPki.certificate("CN=CA, O=Test", caKeys.getPublic(), "CN=Root, O=Test",
                rootKeys.getPrivate(), KeyUsage.keyCertSign | KeyUsage.cRLSign);
        userKeys = TestPki.keyPair();
        user = TestPki.certificate("CN=User, O=Test", userKeys.getPublic(), "CN=CA, O=Test",
                caKeys.getPrivate(), KeyUsage.digitalSignature | KeyUsage.nonRepudiation);
    }

    /**
     * The PEM file has a CRL between the two certificates. The expected result is user then ca in
     * file order, so loadCertificates must skip the CRL rather than fail on it.
     */
    @Test
    void loadsPemPkcs7AndPkiPathFiles() throws Exception {
        File pem = new File(dir, "certs.pem");
        try (PEMWriter writer = new PEMWriter(new FileWriter(pem))) {
            writer.writeObject(user);
            writer.writeObject(TestPki.crl(root, rootKeys.getPrivate(), new java.util.Date()));
            writer.writeObject(ca);
        }
        assertArrayEquals(new Certificate[] {user, ca},
                CertUtil.loadCertificates(pem, CertUtil.OPENSSL_PEM_ENCODING));

        // The PKCS7 and PkiPath files are written by the JDK's own CertPath encoder. Each encoding
        // constant is used both as the file extension and as the encoding name given to
        // getEncoded, so it must be a name the JDK accepts.
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        for (String encoding : new String[] {CertUtil.PKCS7_ENCODING, CertUtil.PKIPATH_ENCODING}) {
            File file = new File(dir, "certs." + encoding);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(factory.generateCertPath(Arrays.asList(user, ca)).getEncoded(encoding));
            }
            assertEquals(2, CertUtil.loadCertificates(file, encoding).length, encoding);
        }
    }

    @Test
    void buildsAndVerifiesPathToRoot() throws Exception {
        // The candidates are given root first. The result must still be ordered from the leaf to
        // the root.
        X509Certificate[] path = CertUtil.buildCertificatePath(user, new Certificate[] {root, ca});
        assertArrayEquals(new X509Certificate[] {user, ca, root}, path);
        CertUtil.verifyCertificatePath(path);

        // The user certificate was signed by the CA key, not the root key, so verifying user
        // against root must fail.
        X509Certificate[] broken = {user, root};
        assertThrows(InvalidCertificatePathException.class, () -> CertUtil.verifyCertificatePath(broken));
        // no path to a root: the input is given back as it is
        assertArrayEquals(new X509Certificate[] {user}, CertUtil.buildCertificatePath(user, new Certificate[] {root}));
    }

    /**
     * The AKI is built from the root certificate itself. A candidate with the same subject but a
     * different key and serial must therefore not be taken as the parent.
     */
    @Test
    void parentMustHaveSerialNamedInAuthorityKeyIdentifier() throws Exception {
        // child's AKI holds key id, issuer name and serial of root; no SKI on either root
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        generator.setSerialNumber(BigInteger.valueOf(4242));
        generator.setSubjectDN(new X500Principal("CN=Child, O=Test"));
        generator.setIssuerDN(root.getSubjectX500Principal());
        generator.setNotBefore(root.getNotBefore());
        generator.setNotAfter(root.getNotAfter());
        generator.setPublicKey(TestPki.keyPair().getPublic());
        generator.setSignatureAlgorithm("SHA256withRSA");
        generator.addExtension(X509Extensions.AuthorityKeyIdentifier, false,
                new AuthorityKeyIdentifierStructure(root));
        // The child is signed with the real root key, so only the issuer identity in the AKI
        // separates the two candidates.
        X509Certificate child = generator.generate(rootKeys.getPrivate(), "BC");
        // a renewed root: same subject, other serial
        X509Certificate renewed = TestPki.selfSigned("CN=Root, O=Test", TestPki.keyPair());

        // The renewed root is rejected, so the path stops at the child.
        assertArrayEquals(new X509Certificate[] {child},
                CertUtil.buildCertificatePath(child, new Certificate[] {renewed}));
        // The original root matches the AKI and completes the path.
        assertArrayEquals(new X509Certificate[] {child, root},
                CertUtil.buildCertificatePath(child, new Certificate[] {root}));
    }

    /**
     * The leaf is signed with rootKeys, whose public key fakeRoot carries, so the leaf's signature
     * checks out against fakeRoot. Only fakeRoot's own signature is bad. The three-argument
     * overload (leaves, candidates, date) is still expected to end the path at fakeRoot.
     */
    @Test
    void selfIssuedRootWithBadSignatureGivesPathNotClassCast() throws Exception {
        // CN=Root with rootKeys' public key but signed by another key: not self-signed
        X509Certificate fakeRoot = TestPki.certificate("CN=Root", rootKeys.getPublic(), "CN=Root",
                TestPki.keyPair().getPrivate(), KeyUsage.keyCertSign | KeyUsage.cRLSign);
        X509Certificate leaf = TestPki.certificate("CN=Leaf", userKeys.getPublic(), "CN=Root",
                rootKeys.getPrivate(), KeyUsage.digitalSignature);
        assertArrayEquals(new X509Certificate[] {leaf, fakeRoot}, CertUtil.buildCertificatePath(
                new Certificate[] {leaf}, new Certificate[] {fakeRoot}, new Date()));
    }

    /**
     * The store holds one trusted certificate entry and one key entry. The two-argument
     * constructor is expected to pick the key entry and its full three-certificate chain.
     */
    @Test
    void picksSigningKeyAndChainFromKeyStore() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        // A KeyStore must be loaded before entries can be set. Loading with null, null gives an
        // empty store.
        store.load(null, null);
        char[] password = "secret".toCharArray();
        store.setCertificateEntry("trusted", root);
        store.setKeyEntry("signer", userKeys.getPrivate(), password, new Certificate[] {user, ca, root});
        PrivateKeyAndCertificates keys = new PrivateKeyAndCertificates(store, password);
        assertEquals("signer", keys.getEntryAlias());
        assertEquals(user, keys.getCertificate());
        assertEquals(3, keys.getCertificatePath().length);
        // With the extra arguments null and "other", no entry qualifies, and the constructor is
        // expected to throw KeyStoreException.
        assertThrows(java.security.KeyStoreException.class,
                () -> new PrivateKeyAndCertificates(store, password, null, "other"));
    }

    /**
     * Each block starts a fresh manager, so filters from the previous block do not carry over. The
     * key usage filter accepts user, which has digitalSignature, and rejects ca, which has only
     * keyCertSign and cRLSign.
     */
    @Test
    void filtersByKeyUsageIssuerSerialSignerAndTrust() throws Exception {
        CertificateFilterManager manager = new CertificateFilterManager();
        KeyUsageFilter signing = new KeyUsageFilter();
        signing.setSigUsage(KeyUsageFilter.PRESENT);
        manager.setKeyUsageFilter(signing);
        assertTrue(manager.match(user));
        assertFalse(manager.match(ca));

        // The issuer is written without the space used in the certificate's name, yet the test
        // expects a match. The comparison is therefore on the name, not on the raw string.
        manager.addIssuerAndSerialNumberFilter("CN=CA,O=Test", user.getSerialNumber());
        assertTrue(manager.match(user));
        // Replacing the set with an empty one drops the earlier issuer/serial entry. Only the
        // wrong serial is left, so user no longer matches.
        manager.setIssuerAndSerialNumberFilterSet(new java.util.HashSet());
        manager.addIssuerAndSerialNumberFilter("CN=CA, O=Test", BigInteger.valueOf(999999));
        assertFalse(manager.match(user));

        manager = new CertificateFilterManager();
        // The signer filter is given the SHA-1 digest of the certificate's DER encoding, and
        // matches only the certificate with that digest.
        manager.addSignerCertificateFilter(MessageDigest.getInstance("SHA-1").digest(user.getEncoded()));
        assertTrue(manager.match(user));
        assertFalse(manager.match(ca));

        manager = new CertificateFilterManager();
        // The trust filter accepts only the certificates in its array, here root alone.
        manager.setTrustCertificateFilter(new TrustCertificateFilter(new X509Certificate[] {root}));
        assertTrue(manager.match(root));
        assertFalse(manager.match(user));
    }

    @Test
    void mapsAlgorithmNamesOidsAndUris() {
        assertEquals("1.2.840.113549.1.1.11", LP7AlgoUtils.getAlgorithmOID("sha256withRSA"));
        // The second OID is sha1WithRSAEncryption, yet the expected name is SHA256withRSA. The
        // digest part is taken from the first argument.
        assertEquals("SHA256withRSA", LP7AlgoUtils.getDigestWithSignatureName(
                "2.16.840.1.101.3.4.2.1", "1.2.840.113549.1.1.5"));
        assertEquals("2.16.840.1.101.3.4.2.1", LP7AlgoUtils.getDigestAlgorithmOID("SHA256withRSA"));
        assertEquals("SHA256", LP7AlgoUtils.getAlgorithmNameFromURI("http://www.w3.org/2001/04/xmlenc#sha256"));
        // An OID the utilities do not know maps to null rather than throwing.
        assertEquals(null, LP7AlgoUtils.getAlgorithmNameFromOID("1.2.3.4"));
    }
}
