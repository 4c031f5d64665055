package com.tordafen.lp7.document;

import com.tordafen.lp7.LP7Provider;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;

/**
 * Engine of the "LP7DocumentValidator" service: validates every signature of a document.
 */
public class LP7DocumentValidator {

	private final LP7DocumentValidatorSpi spi;

	private LP7DocumentValidator(LP7DocumentValidatorSpi spi) {
		this.spi = spi;
	}

	public static LP7DocumentValidator getInstance(String providerName) throws NoSuchProviderException, NoSuchAlgorithmException {
		return getInstance(LP7Provider.getProvider(providerName));
	}

	public static LP7DocumentValidator getInstance(Provider provider) throws NoSuchAlgorithmException {
		return new LP7DocumentValidator((LP7DocumentValidatorSpi) LP7Provider.newSpi(provider, "LP7DocumentValidator"));
	}

	/**
	 * @param abortOnSigValidationFailed stop at the first signature that fails.
	 * @throws LP7DocumentValidatorException when a signature or a document checker fails.
	 */
	public LP7DocumentValidatorResult validate(LP7Document document, LP7DocumentValidatorParameters params,
			boolean abortOnSigValidationFailed) throws LP7DocumentValidatorException {
		return spi.engineValidate(document, params, abortOnSigValidationFailed);
	}
}
