package com.tordafen.xlp7.test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tordafen.xades.test.DemoJvm;
import com.tordafen.xlp7.LP7Crypto;
import com.tordafen.xlp7.LP7Document;
import com.tordafen.xlp7.LP7DocumentFactory;
import com.tordafen.xlp7.LP7TimeStampProtocolParams;
import com.tordafen.xlp7.content.EnvelopedSignedContent;
import com.tordafen.xlp7.exceptions.LP7Exception;
import com.tordafen.xlp7.signature.LP7AppellationSignature;
import com.tordafen.xlp7.signature.LP7AppellationSignatureFactory;
import com.tordafen.xlp7.timestamp.TimeStampProtocolEngine;
import com.tordafen.xlp7.timestamp.TimeStampToken;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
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

    @BeforeAll
    static void createDocument() throws Exception {
        tsa = new TimeStampServer(0, 0);
        tsa.start();
        DemoJvm.makeKeystore(dir);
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
        assertEquals(4, verified.split("\nVerify ").length - 1, verified);
        assertTrue(verified.contains("SIGNED CONTENT 1"), verified);
        assertTrue(verified.contains("Bonjour Monsieur..."), verified);
        assertFalse(verified.contains("Exception"), verified);
        try (InputStream in = Files.newInputStream(dir.resolve("doc.xml"))) {
            assertEquals(4, LP7DocumentFactory.getInstance(in, dir.toUri().toString()).getSignatureCount());
        }
    }

    @Test
    void changedContentFailsVerify() throws Exception {
        String xml = Files.readString(dir.resolve("doc.xml"), StandardCharsets.UTF_8);
        assertTrue(xml.contains("Bonjour Monsieur..."));
        Path changed = dir.resolve("changed.xml");
        Files.writeString(changed, xml.replace("Bonjour Monsieur...", "Bonjour Madame..."), StandardCharsets.UTF_8);
        try (InputStream in = Files.newInputStream(changed)) {
            LP7Document doc = LP7DocumentFactory.getInstance(in, changed.toUri().toString());
            assertThrows(LP7Exception.class, doc::verify);
        }
    }

    @Test
    void timeStampOverTcp() throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        byte[] imprint = MessageDigest.getInstance("SHA-1").digest("data".getBytes(StandardCharsets.UTF_8));
        TimeStampToken token = TimeStampProtocolEngine.requestTimeStampToken(
                new LP7TimeStampProtocolParams("127.0.0.1", tsa.getTcpPort(), LP7Crypto.DIGEST_SHA1), imprint, "BC");
        token.verify();
        assertArrayEquals(imprint, token.getTimeStampInfo().getMessageImprintDigest());
        assertEquals(tsa.getCertificate(), token.getCertificate());
    }

    @Test
    void twoTimeStampsKeepOneIncludeEachAndVerify() throws Exception {
        String dsa = "http://www.w3.org/2000/09/xmldsig#dsa-sha1";
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(dir.resolve("data/org/apache/xml/security/samples/input/keystore.jks"))) {
            ks.load(in, "xmlsecurity".toCharArray());
        }
        PrivateKey key = (PrivateKey) ks.getKey("test", "xmlsecurity".toCharArray());
        X509Certificate cert = (X509Certificate) ks.getCertificate("test");
        LP7TimeStampProtocolParams tsp = new LP7TimeStampProtocolParams(
                "http://127.0.0.1:" + tsa.getHttpPort() + "/tsa", LP7Crypto.DIGEST_SHA1);

        LP7Document doc = LP7DocumentFactory.createInstance(dir.resolve("two.xml").toUri().toString());
        LP7AppellationSignatureFactory factory = new LP7AppellationSignatureFactory(doc, dsa);
        factory.setSignerCertificatePath(new X509Certificate[] { cert });
        factory.setTransactionCertificate(cert);
        EnvelopedSignedContent content = new EnvelopedSignedContent("two time-stamps");
        content.setMessageDigestAlgorithm("http://www.w3.org/2001/04/xmlenc#sha256");
        factory.addSignedContent(content);
        factory.addAllDataObjectsTimeStamp(tsp);
        factory.addAllDataObjectsTimeStamp(tsp);
        LP7AppellationSignature sig = (LP7AppellationSignature) factory.generateSignature();
        sig.sign(key, null, new LP7TimeStampProtocolParams[] { tsp, tsp }, key, null, new X509Certificate[] { cert }, dsa);

        doc.verify();
        String xades = "http://uri.etsi.org/01903/v1.3.2#";
        for (String name : new String[] { "SignatureTimeStamp", "AllDataObjectsTimeStamp" }) {
            NodeList stamps = doc.getDocument().getElementsByTagNameNS(xades, name);
            assertEquals(2, stamps.getLength(), name);
            for (int i = 0; i < stamps.getLength(); i++) {
                assertEquals(1, ((Element) stamps.item(i)).getElementsByTagNameNS(xades, "Include").getLength(), name);
            }
        }
    }
}
