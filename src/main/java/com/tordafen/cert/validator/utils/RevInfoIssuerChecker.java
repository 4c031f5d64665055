/*
 * Declares the public class RevInfoIssuerChecker, which has no members.
 */
package com.tordafen.cert.validator.utils;

public class RevInfoIssuerChecker {
	
}
