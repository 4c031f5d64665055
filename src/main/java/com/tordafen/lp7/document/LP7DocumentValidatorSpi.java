/*
 * Providers extend this class; LP7DocumentValidator forwards each validate call to it unchanged.
 */
package com.tordafen.lp7.document;

/**
 * Service provider interface of {@link LP7DocumentValidator}.
 */
public abstract class LP7DocumentValidatorSpi {

	public abstract LP7DocumentValidatorResult engineValidate(LP7Document document, LP7DocumentValidatorParameters params,
			boolean abortOnSigValidationFailed) throws LP7DocumentValidatorException;
}
