package com.tordafen.clp7.utils;

import com.tordafen.clp7.content.CLP7SignedData;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/**
 * Buffered output stream of 8192 bytes (CLP7SignedData.WRITE_BUFFER_SIZE, which bounds the
 * writes that Base64OutputStream accepts). Each instance has its own buffer.
 */
public class UnsyncBufferedOutputStream extends BufferedOutputStream {

	public UnsyncBufferedOutputStream(OutputStream out) {
		super(out, CLP7SignedData.WRITE_BUFFER_SIZE);
	}
}
