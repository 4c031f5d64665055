/*
 * Builds a small certificate hierarchy for tests, plus local HTTP endpoints that serve revocation
 * data. The constructor makes a self-signed root and a CA signed by that root. endEntity and
 * responder issue certificates under that CA through the static certificate method, which takes
 * serial numbers from one class-wide counter. startResponder writes the responder's key and chain
 * to a PKCS#12 file and its CRL to responderCrl, then starts OCSPResponder on a free port.
 * FileServer answers from a map keyed by request path, so a test can change the served CRLs and
 * lastModified between requests.
 */
package com.tordafen.cert.validator;

import com.sun.net.httpserver.HttpServer;
import com.tordafen.commons.cert.TestPki;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertPath;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import standin.OCSPResponder;

/**
 * Test PKI for certificate validation: root, CA and end-entity certificates with a CRL
 * distribution point or an OCSP responder URL, and an HTTP server on 127.0.0.1 serving files
 * (HEAD with Content-Length and Last-Modified, If-Modified-Since answered with 304).
 */
public final class CertvalPki {

    /**
     * One hour in milliseconds; validity windows and CRL next-update times are set as multiples of
     * it from the current time.
     */
    public static final long HOUR = 3600L * 1000;

    /**
     * Used both as the PKCS#12 store password and as the key entry password, and passed to
     * OCSPResponder so it can open the file.
     */
    private static final char[] PASSWORD = "certval".toCharArray();

    /**
     * Shared by every CertvalPki instance and advanced only inside the synchronized certificate
     * method, so two callers never get the same serial; the first certificate gets 1000 and leaves
     * the counter at 1001.
     */
    private static long serial = 1000;

    public final KeyPair rootKeys;
    public final X509Certificate root;
    public final KeyPair caKeys;
    public final X509Certificate ca;
    /**
     * Null until startResponder runs; each call to startResponder points it at a new temporary
     * file.
     */
    public File responderCrl;

    /** Root (trust anchor) and CA; the CA carries crlUri for its own status when given. */
    public CertvalPki(String crlUri) throws Exception {
        rootKeys = TestPki.keyPair();
        root = TestPki.selfSigned("CN=Root, O=Certval", rootKeys);
        caKeys = TestPki.keyPair();
        // Because the key usage includes keyCertSign, certificate marks the CA with
        // BasicConstraints cA=true; the CA never gets an OCSP URL.
        ca = certificate("CN=CA, O=Certval", caKeys.getPublic(), root, rootKeys.getPrivate(),
                KeyUsage.keyCertSign | KeyUsage.cRLSign, crlUri, null, false);
    }

    /**
     * Signed by this instance's CA with digitalSignature only, so BasicConstraints is false; a
     * null crlUri or ocspUri leaves that extension out.
     */
    public X509Certificate endEntity(String cn, PublicKey key, String crlUri, String ocspUri) throws Exception {
        return certificate("CN=" + cn + ", O=Certval", key, ca, caKeys.getPrivate(), KeyUsage.digitalSignature,
                crlUri, ocspUri, false);
    }

    /**
     * The issuer DN is copied from issuer's subject, and the certificate is signed with issuerKey
     * through the JCA provider named BC, which must be registered.
     */
    public static synchronized X509Certificate certificate(String subject, PublicKey key, X509Certificate issuer,
            PrivateKey issuerKey, int keyUsage, String crlUri, String ocspUri, boolean ocspSigning) throws Exception {
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        generator.setSerialNumber(BigInteger.valueOf(serial++));
        generator.setSubjectDN(new X500Principal(subject));
        generator.setIssuerDN(issuer.getSubjectX500Principal());
        // The window runs from a day before to a day after the time of issue, so checks made
        // during a test fall well inside it.
        generator.setNotBefore(new Date(System.currentTimeMillis() - 24 * HOUR));
        generator.setNotAfter(new Date(System.currentTimeMillis() + 24 * HOUR));
        generator.setPublicKey(key);
        generator.setSignatureAlgorithm("SHA256withRSA");
        // The CA flag follows from keyUsage: keyCertSign | cRLSign gives true, digitalSignature
        // alone gives false.
        boolean isCA = (keyUsage & KeyUsage.keyCertSign) != 0;
        generator.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(isCA));
        generator.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(keyUsage));
        // A single distribution point whose full name is the one URI; reasons and CRL issuer are
        // left empty.
        if (crlUri != null) {
            GeneralNames names = new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, crlUri));
            generator.addExtension(X509Extensions.CRLDistributionPoints, false, new CRLDistPoint(
                    new DistributionPoint[] { new DistributionPoint(new DistributionPointName(names), null, null) }));
        }
        if (ocspUri != null) {
            generator.addExtension(X509Extensions.AuthorityInfoAccess, false, new AuthorityInformationAccess(
                    AccessDescription.id_ad_ocsp, new GeneralName(GeneralName.uniformResourceIdentifier, ocspUri)));
        }
        // Responder certificates get the OCSP-signing extended key usage and one more non-critical
        // extension whose value is DER NULL.
        if (ocspSigning) {
            generator.addExtension(X509Extensions.ExtendedKeyUsage, false, new ExtendedKeyUsage(KeyPurposeId.id_kp_OCSPSigning));
            generator.addExtension(new DERObjectIdentifier("1.3.6.1.5.5.7.48.1.5"), false, new DERNull());
        }
        return generator.generate(issuerKey, "BC");
    }

    /** A designated OCSP responder certificate issued by the CA. */
    public X509Certificate responder(PublicKey key) throws Exception {
        // A responder certificate carries no CRL or OCSP URI of its own.
        return certificate("CN=OCSP, O=Certval", key, ca, caKeys.getPrivate(), KeyUsage.digitalSignature, null, null, true);
    }

    /**
     * Starts the OCSP responder stand-in on a free port of 127.0.0.1, signing with key (its
     * chain given) and answering from crl (written to responderCrl, read on each request), with
     * the CA certificate added to the PKCS#12 file.
     */
    public HttpServer startResponder(File dir, PrivateKey key, X509Certificate[] chain, X509CRL crl) throws Exception {
        // load(null, null) initialises an empty in-memory store; entries cannot be set before it.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        // The chain must begin with the certificate that matches key; the CA is also stored under
        // its own alias.
        keyStore.setKeyEntry("responder", key, PASSWORD, chain);
        keyStore.setCertificateEntry("ca", ca);
        // Created inside dir, so a test's temporary directory holds the file.
        File p12 = File.createTempFile("responder", ".p12", dir);
        try (OutputStream out = new FileOutputStream(p12)) {
            keyStore.store(out, PASSWORD);
        }
        responderCrl = File.createTempFile("crl", ".crl", dir);
        Files.write(responderCrl.toPath(), crl.getEncoded());
        // Port 0 lets the system choose a free port; url(server) reads the chosen port back.
        return new OCSPResponder(p12, PASSWORD, responderCrl).start(0);
    }

    /**
     * Certificates keep the given order, and the tests pass the leaf first, for example (ee, ca).
     */
    public static CertPath path(X509Certificate... certs) throws Exception {
        return CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(certs));
    }

    /**
     * Ends with a slash so callers can append a file name, as in url(server) + "moved.crl".
     */
    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Serves the files put in it over HTTP on 127.0.0.1. */
    public static final class FileServer implements AutoCloseable {
        /**
         * Keys are request paths that include the leading slash, such as "/ca.crl". The map is
         * concurrent because the handler reads it on server threads while the test changes it.
         */
        public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
        /**
         * Truncated to whole seconds because HTTP dates carry no milliseconds; for example
         * 12345678 becomes 12345000. Without this, a client that sends back the date it received
         * would parse to less than lastModified and never get a 304. Volatile, so handler threads
         * see the value a test sets.
         */
        public volatile long lastModified = (System.currentTimeMillis() - HOUR) / 1000 * 1000;
        private final HttpServer server;

        public FileServer() throws IOException {
            // Port 0 binds a free port on the loopback address; a backlog of 0 uses the system
            // default.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                // The lookup key is the path only, so a query string does not change which file is
                // served.
                byte[] body = files.get(exchange.getRequestURI().getPath());
                if (body == null) {
                    // A length of -1 sends the status with no body.
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
                // Set before the status is chosen, so the header goes out with a 304 as well as
                // with a 200.
                exchange.getResponseHeaders().set("Last-Modified", org.apache.commons.httpclient.util.DateUtil.formatDate(new Date(lastModified)));
                try {
                    // A client date at or after lastModified gets 304. A client that repeats the
                    // Last-Modified value it was given therefore gets 304 until a test raises
                    // lastModified.
                    if (since != null && org.apache.commons.httpclient.util.DateUtil.parseDate(since).getTime() >= lastModified) {
                        exchange.sendResponseHeaders(304, -1);
                    } else if ("HEAD".equals(exchange.getRequestMethod())) {
                        // HEAD reports the file's size by hand, because sending -1 as the length
                        // sends no body.
                        exchange.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
                        exchange.sendResponseHeaders(200, -1);
                    } else {
                        exchange.getResponseHeaders().set("Content-Type", "application/pkix-crl");
                        exchange.sendResponseHeaders(200, body.length);
                        try (OutputStream out = exchange.getResponseBody()) {
                            out.write(body);
                        }
                    }
                } catch (Exception e) {
                    // An If-Modified-Since value that fails to parse, or any other error, is
                    // answered with 500.
                    exchange.sendResponseHeaders(500, -1);
                }
                exchange.close();
            });
            server.start();
        }

        public String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }

        public void close() {
            // A delay of 0 stops the server without waiting for open exchanges.
            server.stop(0);
        }
    }
}
