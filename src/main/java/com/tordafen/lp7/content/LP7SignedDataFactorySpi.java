package com.tordafen.lp7.content;

import com.tordafen.commons.algorithm.LP7MessageDigestAlgorithm;
import com.tordafen.lp7.LP7Exception;

import java.io.InputStream;

/**
 * Service provider interface of {@link LP7SignedDataFactory}. The fields are set through the
 * engine before a generate call.
 */
public abstract class LP7SignedDataFactorySpi {

	protected String mimeType;
	/** 0 = no encoding, 1 = base64. */
	protected int encoding;
	protected String fileName;
	/** Digest computed while the content is read. */
	protected LP7MessageDigestAlgorithm digestAlgorithm;

	public abstract LP7SignedData engineGenerate(byte[] data) throws LP7Exception;

	public abstract LP7SignedData engineGenerate(InputStream inputStream, long length) throws LP7Exception;

	/** Signed data known only by its digest (detached content). */
	public abstract LP7SignedData engineGenerate(String id, byte[] digestValue) throws LP7Exception;
}
