/*
 * Wraps the Spi that a provider registers under "LP7SignedDataFactory" and forwards each call to
 * it. The setters write straight into the Spi's fields, so they must be called before generate.
 * The values stay set for later generate calls on the same instance.
 */
package com.tordafen.lp7.content;

import com.tordafen.commons.algorithm.LP7MessageDigestAlgorithm;
import com.tordafen.lp7.LP7Exception;
import com.tordafen.lp7.LP7Provider;

import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;

/**
 * Engine of the "LP7SignedDataFactory" service: makes the content to be signed.
 */
public class LP7SignedDataFactory {

	private final LP7SignedDataFactorySpi spi;

	private LP7SignedDataFactory(LP7SignedDataFactorySpi spi) {
		this.spi = spi;
	}

	public static LP7SignedDataFactory getInstance(String providerName) throws NoSuchProviderException, NoSuchAlgorithmException {
		return getInstance(LP7Provider.getProvider(providerName));
	}

	public static LP7SignedDataFactory getInstance(Provider provider) throws NoSuchAlgorithmException {
		// The cast throws ClassCastException if the registered class does not extend
		// LP7SignedDataFactorySpi.
		return new LP7SignedDataFactory((LP7SignedDataFactorySpi) LP7Provider.newSpi(provider, "LP7SignedDataFactory"));
	}

	public void setMimeType(String mimeType) {
		spi.mimeType = mimeType;
	}

	/** 0 = no encoding, 1 = base64. */
	public void setEncoding(int encoding) {
		spi.encoding = encoding;
	}

	public void setFileName(String fileName) {
		spi.fileName = fileName;
	}

	public void setDigestAlgorithm(LP7MessageDigestAlgorithm digestAlgorithm) {
		spi.digestAlgorithm = digestAlgorithm;
	}

	public LP7SignedData generate(byte[] data) throws LP7Exception {
		return spi.engineGenerate(data);
	}

	/**
	 * The length is passed to the Spi unchanged.
	 */
	public LP7SignedData generate(InputStream inputStream, long length) throws LP7Exception {
		return spi.engineGenerate(inputStream, length);
	}

	/**
	 * Detached content is known only by an id and a digest, so no content bytes are read.
	 */
	public LP7SignedData generate(String id, byte[] digestValue) throws LP7Exception {
		return spi.engineGenerate(id, digestValue);
	}
}
