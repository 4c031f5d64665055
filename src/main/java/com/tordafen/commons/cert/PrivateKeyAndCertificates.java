package com.tordafen.commons.cert;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * Contains a private key and its certificate path.
 */
public class PrivateKeyAndCertificates {

	private Certificate[] certificatePath;

	private PrivateKey privateKey;

	private Provider provider;

	private String entryAlias;

	/**
	 * PrivateKeyAndCertificates constructor.
	 * @param privateKey
	 *            Private key.
	 * @param certificatePath
	 *            Certificate path corresponding to the private key.
	 * @param provider
	 *            Provider for signature operations with the private key
	 * @param entryAlias
	 *            Alias in the keystore under which the private key and certificate are stored.
	 */
	
	public PrivateKeyAndCertificates(PrivateKey privateKey, Certificate[] certificatePath, Provider provider, String entryAlias) {
		this.privateKey = privateKey;
		this.certificatePath = certificatePath;
		this.provider = provider;
		this.entryAlias = entryAlias; 
	}
	
	/**
	 * Takes the first usable private key entry, with no provider chosen.
	 */
	public PrivateKeyAndCertificates(KeyStore keyStore, char[] password) throws IOException, GeneralSecurityException {
		this(keyStore, password, null);
	}

	public PrivateKeyAndCertificates(KeyStore keyStore, char[] password, Provider provider) throws IOException, GeneralSecurityException {
		this(keyStore, password, provider, null);
	}

	/**
	 * Scans aliases in keystore order and keeps the first key entry that has a certificate or
	 * chain, whose alias matches keyAlias ignoring case (any alias when keyAlias is null), and
	 * whose key is a PrivateKey.
	 */
	public PrivateKeyAndCertificates(KeyStore keyStore, char[] password, Provider provider, String keyAlias) throws IOException, GeneralSecurityException {
		boolean found = false;
		Enumeration enumeration = keyStore.aliases();
		GeneralSecurityException keyException = null;
		Key key = null;
		while (enumeration.hasMoreElements()) {
			String currentAlias = (String) enumeration.nextElement();
			if (keyStore.isKeyEntry(currentAlias)) {
				if (keyStore.getCertificate(currentAlias) != null || keyStore.getCertificateChain(currentAlias) != null) {
					if (keyAlias == null || keyAlias.equalsIgnoreCase(currentAlias)) {
						try {
							key = keyStore.getKey(currentAlias, password);
							if (key instanceof PrivateKey) {
								found = true;
								entryAlias=currentAlias;
								break;
							}
						} catch (GeneralSecurityException e) {
							// A failing getKey, such as one caused by a wrong password, does not
							// stop the scan. Only the last such error is kept, and it is rethrown
							// if no entry succeeds.
							found = false;
							keyException = e;
						}
					}
				}
			}
		}
		if (!found) {
			if (keyException != null) {
				throw keyException;
			} else {
				throw new KeyStoreException("Key entry and certificate not found in this KeyStore.");
			}
		}
		// The full chain is preferred. A lone certificate becomes a one-element path so that index
		// 0 is always the entity certificate.
		certificatePath = keyStore.getCertificateChain(entryAlias);
		if (certificatePath == null) {
			certificatePath = new Certificate[] { keyStore.getCertificate(entryAlias) };
		}
		privateKey = (PrivateKey) key;
		this.provider = provider;
	}

	/**
	 * Gets the private key.
	 * @return The private key.
	 */
	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	/**
	 * Returns the public key certificate.
	 * @return The public key certificate or null if there is no certificate in the keystore entry.
	 */
	public X509Certificate getCertificate() {
		if (certificatePath == null || certificatePath.length == 0)
			return null;
		// This cast fails with ClassCastException if the entry holds a non-X.509 certificate.
		return (X509Certificate) certificatePath[0];
	}

	/**
	 * Returns the certificate path corresponding to the private key.
	 * @return The certificate path corresponding to the private key.
	 */
	public Certificate[] getCertificatePath() {
		// Returns the stored array itself, so changes made by the caller show up here.
		return certificatePath;
	}

	/**
	 * Returns the provider that should be used for signing. It might be null
	 * @return The provider that should be used for signing. It might be null
	 */
	public Provider getProvider() {
		return provider;
	}
	
	public String getEntryAlias(){
	    return entryAlias;
	}
}
