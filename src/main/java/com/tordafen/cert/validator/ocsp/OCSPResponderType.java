package com.tordafen.cert.validator.ocsp;

/**
 * Kind of responder that signed an OCSP response, stored in OCSPCheckerResult.
 */
public enum OCSPResponderType {

	INTEGRATED_RESPONDER,
	DESIGNATED_RESPONDER,
	LOCALLY_TRUSTED_RESPONDER;	// OCSP responder elected by the user as a locally trusted responder
}
