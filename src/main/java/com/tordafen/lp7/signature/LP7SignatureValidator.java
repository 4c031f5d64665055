package com.tordafen.lp7.signature;

import com.tordafen.lp7.LP7Provider;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.cert.CertPathValidatorException;

/**
 * Engine of the "LP7SignatureValidator" service.
 */
public class LP7SignatureValidator {

	private final LP7SignatureValidatorSpi spi;

	private LP7SignatureValidator(LP7SignatureValidatorSpi spi) {
		this.spi = spi;
	}

	public static LP7SignatureValidator getInstance(String providerName) throws NoSuchProviderException, NoSuchAlgorithmException {
		return getInstance(LP7Provider.getProvider(providerName));
	}

	public static LP7SignatureValidator getInstance(Provider provider) throws NoSuchAlgorithmException {
		return new LP7SignatureValidator((LP7SignatureValidatorSpi) LP7Provider.newSpi(provider, "LP7SignatureValidator"));
	}

	/**
	 * @param parameters null checks the signature value and signing certificate alone.
	 * @throws CertPathValidatorException when the signer's path does not validate.
	 * @throws LP7SignatureValidatorException when any other check fails.
	 */
	public LP7SignatureValidatorResult validate(LP7Signature signature, LP7SignatureValidatorParameters parameters)
			throws CertPathValidatorException, LP7SignatureValidatorException {
		return spi.engineValidate(signature, parameters);
	}
}
