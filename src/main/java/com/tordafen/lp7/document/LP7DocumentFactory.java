package com.tordafen.lp7.document;

import com.tordafen.lp7.LP7Exception;
import com.tordafen.lp7.LP7Provider;

import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;

/**
 * Engine of the "LP7DocumentFactory" service: creates empty documents and loads written ones.
 */
public class LP7DocumentFactory {

	private final LP7DocumentFactorySpi spi;

	private LP7DocumentFactory(LP7DocumentFactorySpi spi) {
		this.spi = spi;
	}

	public static LP7DocumentFactory getInstance(String providerName) throws NoSuchProviderException, NoSuchAlgorithmException {
		return getInstance(LP7Provider.getProvider(providerName));
	}

	public static LP7DocumentFactory getInstance(Provider provider) throws NoSuchAlgorithmException {
		return new LP7DocumentFactory((LP7DocumentFactorySpi) LP7Provider.newSpi(provider, "LP7DocumentFactory"));
	}

	/** Sets a provider specific setting, read when a document is loaded. */
	public void setProperty(String key, Object value) {
		spi.properties.put(key, value);
	}

	public LP7Document createDocument() throws LP7Exception {
		return spi.engineCreateDocument();
	}

	/**
	 * @param estimatedContentLength an estimation of the signed content length (0 if unknown).
	 */
	public LP7Document loadDocument(InputStream inputStream, long estimatedContentLength) throws LP7Exception {
		return spi.engineLoadDocument(inputStream, estimatedContentLength);
	}
}
