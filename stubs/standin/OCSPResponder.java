/*
 * STAND-IN for an OCSP responder (RFC 2560) over HTTP, for tests and local runs only. It listens
 * on 127.0.0.1 at the given port, takes POSTed application/ocsp-request bodies and answers with a
 * BasicOCSPResp signed (SHA256withRSA, responder ID by key) with the key of a PKCS#12 file, whose
 * key chain or certificate entries must hold the certificate of the CA that issued the CRL. Each requested certificate gets
 * its status from the CRL file, read again on each request: revoked (with its date and reason)
 * when the CRL lists its serial number, good otherwise, unknown when the request names another
 * issuer. thisUpdate and nextUpdate are those of the CRL. A nonce in the request is echoed.
 *
 * Usage: java standin.OCSPResponder port keystore.p12 password crl-file
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.CRLReason;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.BasicOCSPRespGenerator;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.CertificateStatus;
import org.bouncycastle.ocsp.OCSPReq;
import org.bouncycastle.ocsp.OCSPRespGenerator;
import org.bouncycastle.ocsp.Req;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.ocsp.UnknownStatus;

public class OCSPResponder {

    private final PrivateKey key;
    private final X509Certificate[] chain;
    private final File crlFile;
    private final List<X509Certificate> others = new ArrayList<X509Certificate>();

    public OCSPResponder(File keyStoreFile, char[] password, File crlFile) throws Exception {
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password);
        }
        String alias = null;
        for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements();) {
            String name = aliases.nextElement();
            if (keyStore.isKeyEntry(name)) {
                alias = name;
                break;
            }
        }
        if (alias == null) {
            throw new IllegalArgumentException("No key entry in " + keyStoreFile);
        }
        this.key = (PrivateKey) keyStore.getKey(alias, password);
        Certificate[] certificates = keyStore.getCertificateChain(alias);
        this.chain = new X509Certificate[certificates.length];
        for (int index = 0; index < certificates.length; index++) {
            chain[index] = (X509Certificate) certificates[index];
        }
        for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements();) {
            String name = aliases.nextElement();
            if (keyStore.isCertificateEntry(name)) {
                others.add((X509Certificate) keyStore.getCertificate(name));
            }
        }
        this.crlFile = crlFile;
        issuer(readCRL());
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("Usage: java standin.OCSPResponder port keystore.p12 password crl-file");
            System.exit(2);
        }
        HttpServer server = new OCSPResponder(new File(args[1]), args[2].toCharArray(), new File(args[3]))
                .start(Integer.parseInt(args[0]));
        System.out.println("OCSP responder stand-in listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the HTTP server on 127.0.0.1 (port 0: a free port). */
    public HttpServer start(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) {
        try {
            // Only POST is served. A GET request, which RFC 2560 also allows for OCSP over HTTP,
            // gets 405 here.
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            byte[] response;
            try {
                response = respond(new OCSPReq(body.toByteArray()));
            } catch (Exception e) {
                response = new OCSPRespGenerator().generate(OCSPRespGenerator.MALFORMED_REQUEST, null).getEncoded();
            }
            exchange.getResponseHeaders().set("Content-Type", "application/ocsp-response");
            exchange.sendResponseHeaders(200, response.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    /** The encoded OCSPResp answering the request. */
    private byte[] respond(OCSPReq request) throws Exception {
        X509CRL crl = readCRL();
        X509Certificate issuer = issuer(crl);
        BasicOCSPRespGenerator generator = new BasicOCSPRespGenerator(chain[0].getPublicKey());
        for (Req req : request.getRequestList()) {
            CertificateID id = req.getCertID();
            CertificateID expected = new CertificateID(id.getHashAlgOID(), issuer, id.getSerialNumber());
            CertificateStatus status;
            if (!expected.equals(id)) {
                status = new UnknownStatus();
            } else {
                X509CRLEntry entry = crl.getRevokedCertificate(id.getSerialNumber());
                if (entry == null) {
                    status = CertificateStatus.GOOD;
                } else {
                    CRLReason reason = entry.getRevocationReason();
                    status = new RevokedStatus(entry.getRevocationDate(), reason == null ? 0 : reason.ordinal());
                }
            }
            generator.addResponse(id, status, crl.getThisUpdate(), crl.getNextUpdate(), null);
        }
        X509Extensions requestExtensions = request.getRequestExtensions();
        if (requestExtensions != null && requestExtensions.getExtension(OCSPObjectIdentifiers.id_pkix_ocsp_nonce) != null) {
            Hashtable<Object, X509Extension> extensions = new Hashtable<Object, X509Extension>();
            extensions.put(OCSPObjectIdentifiers.id_pkix_ocsp_nonce,
                    requestExtensions.getExtension(OCSPObjectIdentifiers.id_pkix_ocsp_nonce));
            generator.setResponseExtensions(new X509Extensions(extensions));
        }
        BasicOCSPResp basicResponse = generator.generate("SHA256withRSA", key, chain, new Date(), "BC");
        return new OCSPRespGenerator().generate(OCSPRespGenerator.SUCCESSFUL, basicResponse).getEncoded();
    }

    private X509CRL readCRL() throws Exception {
        try (InputStream in = new FileInputStream(crlFile)) {
            return (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(in);
        }
    }

    private X509Certificate issuer(X509CRL crl) {
        List<X509Certificate> certificates = new ArrayList<X509Certificate>(Arrays.asList(chain));
        certificates.addAll(others);
        for (X509Certificate certificate : certificates) {
            if (certificate.getSubjectX500Principal().equals(crl.getIssuerX500Principal())) {
                return certificate;
            }
        }
        throw new IllegalArgumentException("The key store lacks the certificate of the CRL issuer "
                + crl.getIssuerX500Principal());
    }
}
