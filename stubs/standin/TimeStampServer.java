/*
 * STAND-IN, not part of the product: a small RFC 3161 time-stamp server that stands in for a
 * time-stamp authority's (TSA) server, for tests and local runs. It listens on 127.0.0.1 only:
 * HTTP (POST of application/timestamp-query on any path, also when reached as an HTTP proxy)
 * and, optionally, the RFC 3161 TCP framing (4-byte length, 1-byte flag, DER). Each answer is
 * built by BouncyCastle 1.46 from the request (imprint, nonce, policy, certReq) and the TSA key.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.cmp.PKIFailureInfo;
import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers RFC 3161 time-stamp requests on the loopback address. start opens an HTTP handler for
 * every path and, for a TCP port of zero or more, an accept loop, both on one daemon thread pool.
 * Each route hands the DER request to respond, which signs a token with the key and certificate
 * made in the constructor; stop closes what start opened.
 */
public class TimeStampServer {

	/** Policy put in the tokens when the request names none. */
	private static final String DEFAULT_POLICY = "1.2.3.4.1";

	private static final long DAY = 24L * 3600 * 1000;

	private final int httpPortWanted;
	private final int tcpPortWanted;
	private final PrivateKey key;
	private final X509Certificate certificate;
	private final AtomicLong serial = new AtomicLong(System.currentTimeMillis());

	private HttpServer http;
	private ServerSocket tcp;
	private ExecutorService executor;

	/** A server with a fresh self-signed RSA TSA key and certificate. */
	public TimeStampServer(int httpPort, int tcpPort) {
		this.httpPortWanted = httpPort;
		this.tcpPortWanted = tcpPort;
		try {
			Security.addProvider(new BouncyCastleProvider());
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
			kpg.initialize(2048);
			KeyPair pair = kpg.generateKeyPair();
			// The certificate is self-signed and made anew for each server, so a client must trust
			// this exact certificate, whereas a real TSA's certificate is issued by a
			// certification authority.
			X500Principal name = new X500Principal("CN=Stand-in TSA, O=Test");
			X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
			gen.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
			gen.setIssuerDN(name);
			gen.setSubjectDN(name);
			gen.setNotBefore(new Date(System.currentTimeMillis() - DAY));
			gen.setNotAfter(new Date(System.currentTimeMillis() + 365 * DAY));
			gen.setPublicKey(pair.getPublic());
			gen.setSignatureAlgorithm("SHA256WithRSAEncryption");
			gen.addExtension(X509Extensions.ExtendedKeyUsage, true,
					new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
			this.key = pair.getPrivate();
			this.certificate = gen.generate(pair.getPrivate(), "BC");
		} catch (Exception e) {
			throw new IllegalStateException("Cannot make the TSA key and certificate", e);
		}
	}

	public synchronized void start() {
		try {
			listen();
		} catch (IOException e) {
			stop();
			throw new UncheckedIOException(e);
		}
	}

	private void listen() throws IOException {
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-tsa");
			t.setDaemon(true);
			return t;
		});
		InetAddress local = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(local, httpPortWanted), 0);
		http.createContext("/", this::handleHttp);
		http.setExecutor(executor);
		http.start();
		if (tcpPortWanted >= 0) {
			tcp = new ServerSocket(tcpPortWanted, 50, local);
			executor.execute(this::acceptTcp);
		}
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
		if (tcp != null) {
			try {
				tcp.close();
			} catch (IOException ignored) {
				// closing anyway
			}
			tcp = null;
		}
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	public int getHttpPort() {
		return http == null ? -1 : http.getAddress().getPort();
	}

	public int getTcpPort() {
		return tcp == null ? -1 : tcp.getLocalPort();
	}

	public X509Certificate getCertificate() {
		return certificate;
	}

	/** Builds the DER TimeStampResp for a DER TimeStampReq. */
	public byte[] respond(byte[] requestDer) throws Exception {
		TimeStampRequest request;
		try {
			request = new TimeStampRequest(requestDer);
		} catch (Exception e) {
			TimeStampResponseGenerator fail = new TimeStampResponseGenerator(null, TSPAlgorithms.ALLOWED);
			return fail.generateFailResponse(PKIStatus.REJECTION, PKIFailureInfo.badDataFormat,
					"Not a time-stamp request").getEncoded();
		}
		// Any requested policy is accepted and put in the token, whereas a real TSA rejects a
		// policy it does not support with the unacceptedPolicy failure.
		String policy = request.getReqPolicy() != null ? request.getReqPolicy() : DEFAULT_POLICY;
		TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(key, certificate,
				TSPAlgorithms.SHA256, policy);
		tokens.setCertificatesAndCRLs(CertStore.getInstance("Collection",
				new CollectionCertStoreParameters(Collections.singleton(certificate)), "BC"));
		TimeStampResponseGenerator responses = new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED);
		TimeStampResponse response = responses.generate(request,
				BigInteger.valueOf(serial.incrementAndGet()), new Date(), "BC");
		return response.getEncoded();
	}

	private void handleHttp(HttpExchange exchange) throws IOException {
		try {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (!"POST".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
				return;
			}
			if (type == null || !type.startsWith("application/timestamp-query")) {
				exchange.sendResponseHeaders(415, -1);
				return;
			}
			byte[] reply = respond(readAll(exchange.getRequestBody()));
			exchange.getResponseHeaders().set("Content-Type", "application/timestamp-reply");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		} catch (Exception e) {
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	private void acceptTcp() {
		ServerSocket server = tcp;
		while (server != null && !server.isClosed()) {
			try {
				Socket socket = server.accept();
				executor.execute(() -> handleTcp(socket));
			} catch (Exception e) {
				return;
			}
		}
	}

	/** RFC 3161 TCP: length (counting the flag byte), flag 0 = request, 5 = final response. */
	private void handleTcp(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			int length = in.readInt();
			int flag = in.readByte();
			// Only flag 0 is served, once per connection; the polling and error messages of the
			// RFC 3161 TCP protocol are never sent, and any other input just closes the socket.
			if (flag != 0 || length < 1) {
				return;
			}
			byte[] request = new byte[length - 1];
			in.readFully(request);
			byte[] reply = respond(request);
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			out.writeInt(reply.length + 1);
			out.writeByte(5);
			out.write(reply);
			out.flush();
		} catch (Exception e) {
			// the connection is dropped
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * args: HTTP port [TCP port]. Writes the TSA certificate as PEM to
	 * ${java.io.tmpdir}/standin-tsa-PORT.pem and runs until killed.
	 */
	public static void main(String[] args) throws Exception {
		int httpPort = Integer.parseInt(args[0]);
		int tcpPort = args.length > 1 ? Integer.parseInt(args[1]) : -1;
		TimeStampServer server = new TimeStampServer(httpPort, tcpPort);
		server.start();
		File pem = new File(System.getProperty("java.io.tmpdir"), "standin-tsa-" + server.getHttpPort() + ".pem");
		try (Writer w = new OutputStreamWriter(new FileOutputStream(pem), StandardCharsets.US_ASCII)) {
			w.write("-----BEGIN CERTIFICATE-----\n");
			String b64 = new String(Base64.encode(server.getCertificate().getEncoded()), StandardCharsets.US_ASCII);
			for (int i = 0; i < b64.length(); i += 64) {
				w.write(b64.substring(i, Math.min(b64.length(), i + 64)) + "\n");
			}
			w.write("-----END CERTIFICATE-----\n");
		}
		System.out.println("Time-stamp server on 127.0.0.1: HTTP port " + server.getHttpPort()
				+ (server.getTcpPort() >= 0 ? ", TCP port " + server.getTcpPort() : "")
				+ "; TSA certificate in " + pem);
		Thread.currentThread().join();
	}
}
