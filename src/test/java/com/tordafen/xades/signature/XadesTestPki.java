/*
 * Builds, once per class load in the static initializer, a CA key pair with a self-signed
 * certificate and a signer key pair with a certificate issued by that CA, and exposes them with a
 * signer-first path. objectSignature uses these to produce a co-signature with an id chosen by the
 * caller. timeStampToken obtains RFC 3161 tokens from a TimeStampServer created on first use.
 */
package com.tordafen.xades.signature;

import com.tordafen.commons.cert.TestPki;
import com.tordafen.xades.content.EnvelopedSignedDataFactory;
import com.tordafen.xades.utils.DOMUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;

import standin.TimeStampServer;

/** Signer, CA and time-stamp tokens for the XAdES tests, made at run time. */
final class XadesTestPki {

    static final String RSA_SHA1 = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";

    static final KeyPair CA_KEYS;
    static final X509Certificate CA;
    static final KeyPair SIGNER_KEYS;
    static final X509Certificate SIGNER;
    static final X509Certificate[] PATH;
    private static TimeStampServer tsa;

    static {
        // Santuario is initialized before any key or certificate exists, so every test that
        // touches this class has canonicalizers and signature algorithms registered.
        org.apache.xml.security.Init.init();
        try {
            CA_KEYS = TestPki.keyPair();
            CA = TestPki.selfSigned("CN=Test CA, O=Test", CA_KEYS);
            SIGNER_KEYS = TestPki.keyPair();
            // The issuer name is the same string as the CA subject, so the certificate chains to
            // CA. Key usage allows digital signature and non-repudiation.
            SIGNER = TestPki.certificate("CN=Signer, O=Test", SIGNER_KEYS.getPublic(),
                    "CN=Test CA, O=Test", CA_KEYS.getPrivate(), KeyUsage.digitalSignature | KeyUsage.nonRepudiation);
            // Signer first, then CA. Tests that read back the path expect two certificates with
            // the signer at index 0.
            PATH = new X509Certificate[] {SIGNER, CA};
        } catch (Exception e) {
            // Any failure makes initialization of the class fail, so tests stop instead of running
            // with unset keys.
            throw new ExceptionInInitializerError(e);
        }
    }

    private XadesTestPki() {
    }

    /** A co-signature over a ds:Object holding one order element. */
    static XadesCoSignature objectSignature(String id) throws Exception {
        EnvelopedSignedDataFactory data = new EnvelopedSignedDataFactory();
        data.addNode(DOMUtils.parse(new ByteArrayInputStream("<order n='7'>two apples</order>".getBytes(StandardCharsets.UTF_8))).getDocumentElement());
        XadesCoSignatureFactory factory = new XadesCoSignatureFactory();
        factory.setSignatureId(id);
        factory.setSignerCertificatePath(PATH);
        factory.addSignedData(data.generateSignedData());
        return (XadesCoSignature) factory.generateSignature(SIGNER_KEYS.getPrivate(), RSA_SHA1);
    }

    /** An RFC 3161 token over the SHA-256 of data, from the stand-in TSA run in-process. */
    static synchronized byte[] timeStampToken(byte[] data) throws Exception {
        // The method is synchronized, so concurrent callers create at most one server and then
        // share it.
        if (tsa == null) {
            tsa = new TimeStampServer(0, 0);
        }
        // The request carries only a SHA-256 digest of data, independent of the SHA-1 signature
        // algorithm used elsewhere.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
        byte[] request = new TimeStampRequestGenerator().generate(TSPAlgorithms.SHA256, digest).getEncoded();
        TimeStampResponse response = new TimeStampResponse(tsa.respond(request));
        return response.getTimeStampToken().getEncoded();
    }
}
