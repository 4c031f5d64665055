/*
 * Feeds every written byte into a MessageDigest from the Bouncy Castle provider held by
 * CLP7Provider and keeps no data, so content copied into this stream is only hashed.
 */
package com.tordafen.clp7.utils;

import com.tordafen.clp7.CLP7Provider;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestOutputStream extends OutputStream {
    private MessageDigest messageDigest;

    public DigestOutputStream(String digestAlg) throws NoSuchAlgorithmException {
        this.messageDigest = MessageDigest.getInstance(digestAlg, CLP7Provider.bouncyCastleProvider);
    }

    public void write(int i) throws IOException {
        messageDigest.update((byte) i);
    }

    @Override
    public void write(byte[] b) throws IOException {
        messageDigest.update(b);
    }

    @Override
    public void write(byte[] b, int offset, int len) throws IOException {
        messageDigest.update(b, offset, len);
    }

    /**
     * digest() resets the MessageDigest, so a second call with no writes in between returns the
     * hash of empty input.
     */
    public byte[] getDigestValue() {
        return messageDigest.digest();
    }

    public MessageDigest getMessageDigest() { return this.messageDigest; }
}
