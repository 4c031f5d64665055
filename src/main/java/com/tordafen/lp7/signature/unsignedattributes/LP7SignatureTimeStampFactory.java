/*
 * Holds the provider's time-stamp SPI and fills in its inputs: the signature whose value is
 * stamped, the request settings and the requestor that reaches the TSA.
 */
package com.tordafen.lp7.signature.unsignedattributes;

import com.tordafen.lp7.LP7Exception;
import com.tordafen.lp7.LP7Provider;
import com.tordafen.lp7.signature.LP7Signature;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;

/**
 * Engine of the "LP7SignatureTimeStampFactory" service: asks a TSA for a time-stamp over a
 * signature value. The caller attaches the result with
 * {@code signature.getUnsignedAttributes().addSignatureTimeStamp(...)}.
 */
public class LP7SignatureTimeStampFactory {

	private final LP7SignatureTimeStampFactorySpi spi;

	private LP7SignatureTimeStampFactory(LP7SignatureTimeStampFactorySpi spi) {
		this.spi = spi;
	}

	public static LP7SignatureTimeStampFactory getInstance(String providerName) throws NoSuchProviderException, NoSuchAlgorithmException {
		return getInstance(LP7Provider.getProvider(providerName));
	}

	public static LP7SignatureTimeStampFactory getInstance(Provider provider) throws NoSuchAlgorithmException {
		return new LP7SignatureTimeStampFactory((LP7SignatureTimeStampFactorySpi) LP7Provider.newSpi(provider, "LP7SignatureTimeStampFactory"));
	}

	public void setSignature(LP7Signature signature) {
		// Only the reference is stored; each of these setters replaces the previous value, and
		// whatever is set when generate runs is what the SPI works with.
		spi.signature = signature;
	}

	public void setRequestParameters(LP7TimeStampRequestParameters requestParams) {
		spi.requestParams = requestParams;
	}

	/** E.g. {@code new LP7TimeStampRequestorHTTP("http://127.0.0.1:8318/")}. */
	public void setTimeStampRequestor(LP7TimeStampRequestor timeStampRequestor) {
		spi.timeStampRequestor = timeStampRequestor;
	}

	public LP7SignatureTimeStamp generate() throws LP7Exception {
		// The fields stay set after generate, so a second call with only a new signature stamps it
		// with the same requestor and settings.
		return spi.engineGenerate();
	}
}
