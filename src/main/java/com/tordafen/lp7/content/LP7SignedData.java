package com.tordafen.lp7.content;

import com.tordafen.lp7.LP7Exception;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The content signed by the content signatures of an LP7 document, or only its digests when
 * the document is detached.
 */
public interface LP7SignedData {

	/** Whether the content itself is held (false when only digests are known). */
	boolean containsData();

	String getMimeType();

	void setMimeType(String mimeType);

	/** 0 = no encoding, 1 = base64. */
	int getEncoding();

	void setEncoding(int encoding);

	String getFileName();

	void setFileName(String fileName);

	/** Returns the digest of the content with the named algorithm (e.g. "SHA1", "SHA256"). */
	byte[] calculateDigest(String digestName) throws LP7Exception;

	/** Writes the content, decoded when it is base64 encoded. */
	void write(OutputStream outputStream) throws IOException, LP7Exception;

	/** Writes the content, decoded only when {@code decode} is true and it is base64 encoded. */
	void write(OutputStream outputStream, boolean decode) throws IOException, LP7Exception;

	/** Frees the memory or temporary file holding the content. */
	void release();
}
