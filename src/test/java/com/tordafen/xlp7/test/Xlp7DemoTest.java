/*
 * Tests the XLP7 library end to end. TestCreate runs in a child JVM whose HTTP proxy is a local
 * TimeStampServer, and the four-signature document it writes is then checked with TestVerify and
 * by parsing it directly. The other tests build appellation signatures in process from the same
 * demo keystore. They check the time-stamp elements, that SigningCertificate names the signer,
 * that a transaction token is required, a time-stamp request over TCP, and the certificate path
 * rules.
 */
package com.tordafen.xlp7.test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tordafen.commons.cert.TestPki;
import com.tordafen.xades.test.DemoJvm;
import com.tordafen.xlp7.LP7Crypto;
import com.tordafen.xlp7.LP7Document;
import com.tordafen.xlp7.LP7DocumentFactory;
import com.tordafen.xlp7.LP7TimeStampProtocolParams;
import com.tordafen.xlp7.LP7TransactionProtocolParams;
import com.tordafen.xlp7.content.EnvelopedSignedContent;
import com.tordafen.xlp7.exceptions.LP7Exception;
import com.tordafen.xlp7.exceptions.LP7InvalidCertificatePathException;
import com.tordafen.xlp7.exceptions.LP7SignatureException;
import com.tordafen.xlp7.signature.LP7AppellationSignature;
import com.tordafen.xlp7.signature.LP7AppellationSignatureFactory;
import com.tordafen.xlp7.timestamp.TimeStampProtocolEngine;
import com.tordafen.xlp7.timestamp.TimeStampToken;
import com.tordafen.xlp7.utils.CertUtils;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import standin.TimeStampServer;

class Xlp7DemoTest {

    @TempDir
    static Path dir;

    static TimeStampServer tsa;

    static String created;

    /**
     * The demo keystore holds a DSA key (see DemoJvm.makeKeystore), so signatures use DSA with
     * SHA-1.
     */
    private static final String DSA = "http://www.w3.org/2000/09/xmldsig#dsa-sha1";

    @BeforeAll
    static void createDocument() throws Exception {
        // The server starts first, so its HTTP port is known when the child's proxy options are
        // built.
        tsa = new TimeStampServer(0, 0);
        tsa.start();
        DemoJvm.makeKeystore(dir);
        // With these standard Java properties, plain HTTP requests the child makes go to the local
        // server rather than to their named host.
        created = DemoJvm.java(dir, List.of("-Dhttp.proxyHost=127.0.0.1", "-Dhttp.proxyPort=" + tsa.getHttpPort()),
                TestCreate.class.getName(), "doc.xml");
    }

    @AfterAll
    static void stopTsa() {
        tsa.stop();
    }

    @Test
    void createdDocumentVerifiesWithFourSignatures() throws Exception {
        assertTrue(created.contains("Wrote signature to"), created);
        String verified = DemoJvm.java(dir, List.of(), TestVerify.class.getName(), "doc.xml");
        // Splitting on "\nVerify " gives one more piece than there are matches, so four signatures
        // give five pieces. A match at the very start of the output, with no newline before it, is
        // not counted.
        assertEquals(4, verified.split("\nVerify ").length - 1, verified);
        assertTrue(verified.contains("SIGNED CONTENT 1"), verified);
        assertTrue(verified.contains("Bonjour Monsieur..."), verified);
        // This catches stack traces the child prints even when it still exits normally.
        assertFalse(verified.contains("Exception"), verified);
        try (InputStream in = Files.newInputStream(dir.resolve("doc.xml"))) {
            // This count comes from parsing the file itself, so it does not depend on what
            // TestVerify prints. The folder URI is the base.
            assertEquals(4, LP7DocumentFactory.getInstance(in, dir.toUri().toString()).getSignatureCount());
        }
    }

    @Test
    void changedContentFailsVerify() throws Exception {
        String xml = Files.readString(dir.resolve("doc.xml"), StandardCharsets.UTF_8);
        assertTrue(xml.contains("Bonjour Monsieur..."));
        // The edited copy sits beside doc.xml in the shared folder, and doc.xml itself is left
        // unchanged for the other tests.
        Path changed = dir.resolve("changed.xml");
        Files.writeString(changed, xml.replace("Bonjour Monsieur...", "Bonjour Madame..."), StandardCharsets.UTF_8);
        try (InputStream in = Files.newInputStream(changed)) {
            LP7Document doc = LP7DocumentFactory.getInstance(in, changed.toUri().toString());
            // Any LP7Exception subtype satisfies this.
            assertThrows(LP7Exception.class, doc::verify);
        }
    }

    @Test
    void timeStampOverTcp() throws Exception {
        // addProvider does nothing if Bouncy Castle is already registered, so repeating this
        // across tests is harmless.
        Security.addProvider(new BouncyCastleProvider());
        // The 20-byte SHA-1 imprint matches the DIGEST_SHA1 algorithm named in the parameters.
        byte[] imprint = MessageDigest.getInstance("SHA-1").digest("data".getBytes(StandardCharsets.UTF_8));
        TimeStampToken token = TimeStampProtocolEngine.requestTimeStampToken(
                new LP7TimeStampProtocolParams("127.0.0.1", tsa.getTcpPort(), LP7Crypto.DIGEST_SHA1), imprint, "BC");
        token.verify();
        assertArrayEquals(imprint, token.getTimeStampInfo().getMessageImprintDigest());
        // The token's certificate must be the very certificate this server signs with.
        assertEquals(tsa.getCertificate(), token.getCertificate());
    }

    /** The demos' keystore, with the key and certificate under "test". */
    /** A factory of appellation signatures over one enveloped text, in a new document named file. */
    private static LP7AppellationSignatureFactory appellationFactory(String file, String text,
            X509Certificate... signerCertificatePath) throws Exception {
        // The document URI is a file inside the shared temporary folder.
        LP7Document doc = LP7DocumentFactory.createInstance(dir.resolve(file).toUri().toString());
        LP7AppellationSignatureFactory factory = new LP7AppellationSignatureFactory(doc, DSA);
        factory.setSignerCertificatePath(signerCertificatePath);
        // The first certificate of the path becomes the transaction certificate, so an empty path
        // throws ArrayIndexOutOfBoundsException here.
        factory.setTransactionCertificate(signerCertificatePath[0]);
        EnvelopedSignedContent content = new EnvelopedSignedContent(text);
        // The content digest is SHA-256 while the signature uses DSA with SHA-1, so the two
        // algorithms are set separately.
        content.setMessageDigestAlgorithm("http://www.w3.org/2001/04/xmlenc#sha256");
        factory.addSignedContent(content);
        return factory;
    }

    private static KeyStore demoKeyStore() throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        // The path and password are the ones DemoJvm.makeKeystore uses, so this relies on
        // @BeforeAll having made the keystore.
        try (InputStream in = Files.newInputStream(dir.resolve("data/org/apache/xml/security/samples/input/keystore.jks"))) {
            ks.load(in, "xmlsecurity".toCharArray());
        }
        return ks;
    }

    @Test
    void twoTimeStampsKeepOneIncludeEachAndVerify() throws Exception {
        KeyStore ks = demoKeyStore();
        PrivateKey key = (PrivateKey) ks.getKey("test", "xmlsecurity".toCharArray());
        X509Certificate cert = (X509Certificate) ks.getCertificate("test");
        // The URL form sends requests over HTTP to the server's /tsa path.
        LP7TimeStampProtocolParams tsp = new LP7TimeStampProtocolParams(
                "http://127.0.0.1:" + tsa.getHttpPort() + "/tsa", LP7Crypto.DIGEST_SHA1);

        LP7AppellationSignatureFactory factory = appellationFactory("two.xml", "two time-stamps", cert);
        factory.addAllDataObjectsTimeStamp(tsp);
        factory.addAllDataObjectsTimeStamp(tsp);
        LP7AppellationSignature sig = (LP7AppellationSignature) factory.generateSignature();
        // Two time-stamp parameter entries are passed here, and the test expects two
        // SignatureTimeStamp elements.
        sig.sign(key, null, new LP7TimeStampProtocolParams[] { tsp, tsp }, key, null, new X509Certificate[] { cert }, DSA);
        LP7Document doc = sig.getLP7Document();

        doc.verify();
        String xades = "http://uri.etsi.org/01903/v1.3.2#";
        for (String name : new String[] { "SignatureTimeStamp", "AllDataObjectsTimeStamp" }) {
            // The search runs over the whole document, so each count covers every element of that
            // name.
            NodeList stamps = doc.getDocument().getElementsByTagNameNS(xades, name);
            assertEquals(2, stamps.getLength(), name);
            for (int i = 0; i < stamps.getLength(); i++) {
                // Each time-stamp must hold exactly one Include.
                assertEquals(1, ((Element) stamps.item(i)).getElementsByTagNameNS(xades, "Include").getLength(), name);
            }
        }
    }

    @Test
    void signingCertificateMustNameTheSigner() throws Exception {
        KeyStore ks = demoKeyStore();
        PrivateKey key = (PrivateKey) ks.getKey("test", "xmlsecurity".toCharArray());
        X509Certificate cert = (X509Certificate) ks.getCertificate("test");
        // This certificate is self-signed with a new key and has no link to the keystore
        // certificate.
        X509Certificate other = TestPki.selfSigned("CN=Other", TestPki.keyPair());

        LP7AppellationSignature sig = (LP7AppellationSignature) appellationFactory("unnamed.xml", "signer not named",
                cert, other).generateSignature();
        // Only the Cert of other is left in SigningCertificate.
        Element signingCertificate = (Element) sig.getLP7Document().getDocument()
                .getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "SigningCertificate").item(0);
        // The edit is made before sign, so the signature covers the edited SigningCertificate. The
        // failure verify reports must then come from the signer not being named.
        signingCertificate.removeChild(signingCertificate
                .getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "Cert").item(0));
        sig.sign(key, null, null, key, null, new X509Certificate[] { cert }, DSA);

        assertThrows(LP7SignatureException.class, sig::verify);
    }

    @Test
    void signatureSignedWithoutTransactionTokenFailsToVerify() throws Exception {
        KeyStore ks = demoKeyStore();
        PrivateKey key = (PrivateKey) ks.getKey("test", "xmlsecurity".toCharArray());
        X509Certificate cert = (X509Certificate) ks.getCertificate("test");
        LP7AppellationSignature sig = (LP7AppellationSignature) appellationFactory("no-token.xml", "no token", cert)
                .generateSignature();
        sig.sign(key, null, null, new LP7TransactionProtocolParams("http://127.0.0.1/ta", cert));

        // The exact message text is asserted, so changing that message in the library breaks this
        // test.
        assertEquals("The signature has no transaction token.", assertThrows(LP7SignatureException.class, sig::verify).getMessage());
    }

    /** A v3 certificate without extensions, valid from notBefore to notAfter. */
    private static X509Certificate plainV3(String subject, PublicKey key, X509Certificate issuer,
            PrivateKey issuerKey, long notBefore, long notAfter) throws Exception {
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        // Serials come from System.nanoTime, so two calls in one test get different serials.
        generator.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        generator.setSubjectDN(new X500Principal(subject));
        generator.setIssuerDN(issuer.getSubjectX500Principal());
        generator.setNotBefore(new Date(notBefore));
        generator.setNotAfter(new Date(notAfter));
        generator.setPublicKey(key);
        // With this algorithm, issuerKey must be an RSA key.
        generator.setSignatureAlgorithm("SHA256withRSA");
        return generator.generate(issuerKey, "BC");
    }

    @Test
    void certificatePathNeedsCaIssuersAndValidityAtTheGivenDate() throws Exception {
        long now = System.currentTimeMillis();
        // One hour is 3,600,000 ms.
        long hour = 3600L * 1000;
        KeyPair rootKeys = TestPki.keyPair();
        KeyPair notCaKeys = TestPki.keyPair();
        KeyPair leafKeys = TestPki.keyPair();
        X509Certificate root = TestPki.selfSigned("CN=Root", rootKeys);
        X509Certificate notCa = plainV3("CN=Not a CA", notCaKeys.getPublic(), root, rootKeys.getPrivate(),
                now - hour, now + hour);
        // The issuer is named as a string that must match notCa's subject for the path to chain.
        X509Certificate leaf = TestPki.certificate("CN=Leaf", leafKeys.getPublic(), "CN=Not a CA",
                notCaKeys.getPrivate(), KeyUsage.digitalSignature);
        assertThrows(LP7InvalidCertificatePathException.class,
                () -> CertUtils.verifyCertificatePath(new X509Certificate[] { leaf, notCa, root }));

        // The certificate is valid from 12 hours ago until 1 hour ago.
        X509Certificate[] expired = { plainV3("CN=Expired", leafKeys.getPublic(), root, rootKeys.getPrivate(),
                now - 12 * hour, now - hour), root };
        // Checked at 6 hours ago, which falls inside the window, so the path passes.
        CertUtils.verifyCertificatePath(expired, null, new Date(now - 6 * hour));
        assertThrows(LP7InvalidCertificatePathException.class,
                () -> CertUtils.verifyCertificatePath(expired, null, null));
    }
}
