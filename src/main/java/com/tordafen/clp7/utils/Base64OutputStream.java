package com.tordafen.clp7.utils;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.util.encoders.Base64;

/**
 * FilterOutputStream implementation to encode/decode in Base64 Encoding Scheme.
 *
 */
public class Base64OutputStream extends FilterOutputStream {
    public static final boolean ENCODE = true;
    public static final boolean DECODE = false;
    private boolean encode;
    private int position;
    private byte[] buffer;
    private int bufferLength;
    private byte[] data;

    /**
     * Creates a Base64OutputStream in ENCODE mode.
     *
     * @param out  underlying OutputStream.
     * @param size size of the internal buffer.
     */
    public Base64OutputStream(OutputStream out, int size) {
        this(out, size, ENCODE);
    }

    /**
     * Create a Base64OutputStream.
     *
     * @param out    underlying OutputStream
     * @param size   size of the internal buffer.
     * @param encode true if the stream is in encoding mode, false in decoding mode.
     */
    public Base64OutputStream(OutputStream out, int size, boolean encode) {
        super(out);
        this.encode = encode;
        // Encoding works on groups of 3 bytes and decoding on groups of 4 characters.
        bufferLength = (encode) ? 3 : 4;
        buffer = new byte[bufferLength];
        position = 0;
        // Holds the carried bytes plus the new bytes of one write.
        data = new byte[size + bufferLength];
    }

    /** Encodes or decodes an array of bytes and sends the result to the
     * encapsulated <code>OutputStream</code>. Trailing bytes that do not fill a
     * complete block are kept until the next write or flush.
     * @param input the data to be processed
     * @param offset the start offset in the data
     * @param length the number of bytes to be processed in the data
     * @exception IOException In case of error processing the data
     *
     */
    @Override
    public void write(final byte[] input, final int offset, int length) throws IOException {
        if(!encode) {
            // Whitespace is compacted in place inside the caller's array before block sizes are
            // computed, so decoded input may span line breaks.
            length = removeWhiteSpace(input, offset, length);
        }
        final int nb = position + length;
        // The input is cut at a whole block. With encoding, position 2 and length 5 give nb 7, mod
        // 1 and nLen 6, so six bytes become eight Base64 characters and the last byte is carried
        // over.
        final int mod = nb % bufferLength;
        final int nLen = nb - mod;
        if(nLen < position) {
            System.arraycopy(input, offset, buffer, position, length);
            position = nb;
            return;
        }
        if(data.length < nLen) {
            data = new byte[nLen];
        }
        System.arraycopy(buffer, 0, data, 0, position);
        System.arraycopy(input, offset, data, position, nLen - position);
        final ByteArrayOutputStream bout = new ByteArrayOutputStream();
        if(encode) {
            Base64.encode(data, 0, nLen, bout);
        }
        else {
            Base64.decode(new String(data, 0, nLen), bout);
        }
        out.write(bout.toByteArray());
        System.arraycopy(input, offset + length - mod, buffer, 0, mod);
        position = mod;
    }

    @Override
    public void flush() throws IOException {
        super.flush();
        // Leftover bytes in decode mode mean the character count was not a multiple of four. In
        // encode mode the final partial group is encoded with padding.
        if(position > 0) {
            if(!encode) {
                throw new IOException("Base64 input not properly padded.");
            }
            final ByteArrayOutputStream bout = new ByteArrayOutputStream();
            Base64.encode(buffer, 0, position, bout);
            out.write(bout.toByteArray());
            position = 0;
        }
        out.flush();
    }

    @Override
    public void close() throws IOException {
        // Flushing first writes any pending partial group before the stream is closed. In decode
        // mode it can throw here.
        try {
            flush();
        }
        finally {
            super.close();
        }
        buffer = null;
        out = null;
    }

    /**
     * Moves the non-whitespace bytes to the front of the range and returns their count. Bytes past
     * that count are left as they were.
     */
    protected static int removeWhiteSpace(final byte[] data, final int offset, final int len) {
        int newSize = 0;
        final int length = offset + len;
        for(int i = offset; i < length; i++) {
            final byte dataS = data[i];
            if(!isWhiteSpace(dataS)) {
                data[offset + newSize++] = dataS;
            }
        }
        return newSize;
    }

    private static boolean isWhiteSpace(final byte octet) {
        // Space, carriage return, line feed and tab.
        return (octet == 0x20 || octet == 0xd || octet == 0xa || octet == 0x9);
    }

}
