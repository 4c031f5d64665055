/*
 * Posts a real time-stamp request to a local TimeStampServer over HTTP. It checks that
 * TimeStampResponse.validate accepts the request that was sent but rejects one with another nonce
 * and one with another imprint.
 */
package com.tordafen.xlp7.timestamp;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.tordafen.xlp7.LP7Crypto;
import com.tordafen.xlp7.exceptions.LP7TimeStampValidationException;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Test;

import standin.TimeStampServer;

class Xlp7TimeStampResponseTest {

    private static byte[] post(int port, byte[] request) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/tsa").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/timestamp-query");
        try (OutputStream out = c.getOutputStream()) {
            out.write(request);
        }
        // getInputStream throws on an HTTP error status, so an error answer fails the test instead
        // of being parsed.
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    void responseMustMatchTheRequestNonceAndImprint() throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        TimeStampServer tsa = new TimeStampServer(0, -1);
        tsa.start();
        try {
            byte[] imprint = MessageDigest.getInstance("SHA-1").digest(new byte[] { 1 });
            TimeStampRequestFactory factory = new TimeStampRequestFactory();
            // The request asks for the TSA certificate to be included in the response.
            factory.setCertReq(true);
            TimeStampRequest request = factory.generate(LP7Crypto.DIGEST_SHA1, imprint);
            TimeStampResponse response = new TimeStampResponse(post(tsa.getHttpPort(), request.getEncoded()), "BC");

            response.validate(request);
            response.getTimeStampToken().verify();

            // The same factory generates a new request, and the assertion expects it to carry
            // another nonce.
            TimeStampRequest otherNonce = factory.generate(LP7Crypto.DIGEST_SHA1, imprint);
            assertThrows(LP7TimeStampValidationException.class, () -> response.validate(otherNonce));
            // Same nonce, other imprint.
            TimeStampRequest otherImprint = new TimeStampRequest(new org.bouncycastle.tsp.TimeStampRequestGenerator()
                    .generate(LP7Crypto.DIGEST_SHA1, new byte[20], request.getNonce()));
            // Twenty zero bytes are SHA-1 sized but differ from the imprint, and the nonce is
            // copied, so only the imprint differs.
            assertThrows(LP7TimeStampValidationException.class, () -> response.validate(otherImprint));
        } finally {
            // The server is stopped even when an assertion fails.
            tsa.stop();
        }
    }
}
