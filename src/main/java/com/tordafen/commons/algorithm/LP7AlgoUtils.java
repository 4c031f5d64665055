/*
 * Translates cryptographic algorithm names to and from OID strings and XML-signature URI strings,
 * using four static Hashtables that are filled once by the static blocks and only read afterwards.
 * Name-keyed lookups upper-case their argument, so callers may pass mixed-case names such as
 * "SHA1withRSA". OID- and URI-keyed lookups match the string exactly. The combined helpers split a
 * "digest with signature" name on the lowercase word "with" and resolve each half through the same
 * tables.
 */
package com.tordafen.commons.algorithm;

import java.util.Hashtable;

public class LP7AlgoUtils {
	/**
	 * Keys are upper-case names, and several aliases point at the same OID string, so this map has
	 * more entries than the reverse OID map.
	 */
	private static Hashtable NameToOIDAlgorithms;
	private static Hashtable OIDToNameAlgorithms;
	/**
	 * Some names map to an empty string rather than being absent. getAlgorithmURI therefore
	 * returns "" for those names and null for names that have no entry at all, such as RSA or
	 * MD2WITHRSA.
	 */
	private static Hashtable NameToURIAlgorithms;
	/**
	 * Keys are full URI strings compared case-sensitively, and the values are mixed-case names in
	 * the same style as the OID reverse map.
	 */
	private static Hashtable URIToNameAlgorithms;
	
	static{
		// All four tables are created here, and the later static blocks run after this one in
		// textual order. If this creation moved below a put, class initialisation would fail with
		// an ExceptionInInitializerError caused by a NullPointerException.
		NameToOIDAlgorithms = new Hashtable();
		OIDToNameAlgorithms = new Hashtable();
		NameToURIAlgorithms = new Hashtable();
		URIToNameAlgorithms = new Hashtable();
		
		// Every key in this table must be upper-case, because getAlgorithmOID upper-cases its
		// argument before the get. A mixed-case key added here could never be found.
		NameToOIDAlgorithms.put("RSA", "1.2.840.113549.1.1.1");
		NameToOIDAlgorithms.put("DSA", "1.2.840.10040.4.1");
		NameToOIDAlgorithms.put("ECDSA", "1.2.840.10045.2.1");
		

		// Each signature OID is stored under two spellings, with and without the ENCRYPTION
		// suffix, so either spelling resolves to the same OID.
		NameToOIDAlgorithms.put("MD2WITHRSAENCRYPTION", "1.2.840.113549.1.1.2");
		NameToOIDAlgorithms.put("MD2WITHRSA", "1.2.840.113549.1.1.2");

		NameToOIDAlgorithms.put("MD5WITHRSAENCRYPTION", "1.2.840.113549.1.1.4");
		NameToOIDAlgorithms.put("MD5WITHRSA", "1.2.840.113549.1.1.4");

		NameToOIDAlgorithms.put("SHA1WITHRSAENCRYPTION", "1.2.840.113549.1.1.5");
		NameToOIDAlgorithms.put("SHA1WITHRSA", "1.2.840.113549.1.1.5");

		NameToOIDAlgorithms.put("SHA224WITHRSAENCRYPTION", "1.2.840.113549.1.1.14");
		NameToOIDAlgorithms.put("SHA224WITHRSA", "1.2.840.113549.1.1.14");

		NameToOIDAlgorithms.put("SHA256WITHRSAENCRYPTION", "1.2.840.113549.1.1.11");
		NameToOIDAlgorithms.put("SHA256WITHRSA", "1.2.840.113549.1.1.11");

		NameToOIDAlgorithms.put("SHA384WITHRSAENCRYPTION", "1.2.840.113549.1.1.12");
		NameToOIDAlgorithms.put("SHA384WITHRSA", "1.2.840.113549.1.1.12");

		NameToOIDAlgorithms.put("SHA512WITHRSAENCRYPTION", "1.2.840.113549.1.1.13");
		NameToOIDAlgorithms.put("SHA512WITHRSA", "1.2.840.113549.1.1.13");

		NameToOIDAlgorithms.put("RIPEMD160WITHRSAENCRYPTION", "1.3.36.3.3.1.2");
		NameToOIDAlgorithms.put("RIPEMD160WITHRSA", "1.3.36.3.3.1.2");


		// The DSA and ECDSA pairs accept both the digest-first and the signature-first word order
		// as aliases.
		NameToOIDAlgorithms.put("SHA1WITHDSA", "1.2.840.10040.4.3");
		NameToOIDAlgorithms.put("DSAWITHSHA1", "1.2.840.10040.4.3");

		NameToOIDAlgorithms.put("SHA1WITHECDSA", "1.2.840.10045.4.1");
		NameToOIDAlgorithms.put("ECDSAWITHSHA1", "1.2.840.10045.4.1");

		NameToOIDAlgorithms.put("SHA224WITHECDSA", "1.2.840.10045.4.3.1");
		NameToOIDAlgorithms.put("ECDSAWITHSHA224", "1.2.840.10045.4.3.1");

		NameToOIDAlgorithms.put("SHA256WITHECDSA", "1.2.840.10045.4.3.2");
		NameToOIDAlgorithms.put("ECDSAWITHSHA256", "1.2.840.10045.4.3.2");

		NameToOIDAlgorithms.put("SHA384WITHECDSA", "1.2.840.10045.4.3.3");
		NameToOIDAlgorithms.put("ECDSAWITHSHA384", "1.2.840.10045.4.3.3");

		NameToOIDAlgorithms.put("SHA512WITHECDSA", "1.2.840.10045.4.3.4");
		NameToOIDAlgorithms.put("ECDSAWITHSHA512", "1.2.840.10045.4.3.4");	

		NameToOIDAlgorithms.put("GOST3411WITHGOST3410", "1.2.643.2.2.4");
		NameToOIDAlgorithms.put("GOST3411WITHGOST3410-94", "1.2.643.2.2.4");

		NameToOIDAlgorithms.put("HMACSHA1", "1.3.6.1.5.5.8.1.2");
		NameToOIDAlgorithms.put("HMACSHA256", "1.2.840.113549.2.9");
		NameToOIDAlgorithms.put("HMACSHA384", "1.2.840.113549.2.10");
		NameToOIDAlgorithms.put("HMACSHA512", "1.2.840.113549.2.11");
		NameToOIDAlgorithms.put("HMACRIPEMD160", "1.3.6.1.5.5.8.1.4");


		NameToOIDAlgorithms.put("MD2", "1.2.840.113549.2.2");
		NameToOIDAlgorithms.put("MD5", "1.2.840.113549.2.5");

		// The hyphenated and plain forms, for example "SHA-1" and "SHA1", resolve to the same OID.
		NameToOIDAlgorithms.put("SHA1", "1.3.14.3.2.26");
		NameToOIDAlgorithms.put("SHA-1", "1.3.14.3.2.26");

		NameToOIDAlgorithms.put("SHA224", "2.16.840.1.101.3.4.2.4");
		NameToOIDAlgorithms.put("SHA-224", "2.16.840.1.101.3.4.2.4");

		NameToOIDAlgorithms.put("SHA256", "2.16.840.1.101.3.4.2.1");
		NameToOIDAlgorithms.put("SHA-256", "2.16.840.1.101.3.4.2.1");

		NameToOIDAlgorithms.put("SHA384", "2.16.840.1.101.3.4.2.2");
		NameToOIDAlgorithms.put("SHA-384", "2.16.840.1.101.3.4.2.2");

		NameToOIDAlgorithms.put("SHA512", "2.16.840.1.101.3.4.2.3");
		NameToOIDAlgorithms.put("SHA-512", "2.16.840.1.101.3.4.2.3");

		NameToOIDAlgorithms.put("RIPEMD128", "1.3.36.3.2.2");
		NameToOIDAlgorithms.put("RIPEMD160", "1.3.36.3.2.1");
		NameToOIDAlgorithms.put("RIPEMD256", "1.3.36.3.2.3");


		NameToOIDAlgorithms.put("PBEWITHMD5ANDDES", "1.2.840.113549.1.5.3");
		NameToOIDAlgorithms.put("PBEWITHSHA256AND256BITAES-CBC-BC", "1.3.6.1.4.1.22542.100.1.1");
	}
	
	static {
		// This reverse table holds one mixed-case name per OID, so it is not an exact inverse of
		// the table above. Aliases such as MD5WITHRSAENCRYPTION or SHA-1 never come back, and an
		// OID absent here gives null.
		OIDToNameAlgorithms.put("1.2.840.113549.1.1.1", "RSA");
		OIDToNameAlgorithms.put("1.2.840.10040.4.1", "DSA");
		OIDToNameAlgorithms.put("1.2.840.10045.2.1", "ECDSA");
		

		// Reverse names use a lowercase "with". getDigestWithSignatureName searches for exactly
		// that substring when it strips the digest part of a signature name.
		OIDToNameAlgorithms.put("1.2.840.113549.1.1.2", "MD2withRSA");

		OIDToNameAlgorithms.put("1.2.840.113549.1.1.4", "MD5withRSA");

		OIDToNameAlgorithms.put("1.2.840.113549.1.1.5", "SHA1withRSA");

		OIDToNameAlgorithms.put("1.2.840.113549.1.1.14", "SHA224withRSA");

		OIDToNameAlgorithms.put("1.2.840.113549.1.1.11", "SHA256withRSA");

		OIDToNameAlgorithms.put("1.2.840.113549.1.1.12", "SHA384withRSA");

		OIDToNameAlgorithms.put("1.2.840.113549.1.1.13", "SHA512withRSA");

		OIDToNameAlgorithms.put("1.3.36.3.3.1.2", "RIPEMD160withRSA");


		OIDToNameAlgorithms.put("1.2.840.10040.4.3", "SHA1withDSA");

		OIDToNameAlgorithms.put("1.2.840.10045.4.1", "SHA1withECDSA");


		OIDToNameAlgorithms.put("1.2.840.10045.4.3.1", "SHA224withECDSA");


		OIDToNameAlgorithms.put("1.2.840.10045.4.3.2", "SHA256withECDSA");

		OIDToNameAlgorithms.put("1.2.840.10045.4.3.3", "SHA384withECDSA");

		OIDToNameAlgorithms.put("1.2.840.10045.4.3.4", "SHA512withECDSA");
 

		OIDToNameAlgorithms.put("1.2.643.2.2.4", "GOST3411withGOST3410");

		// The returned case varies by entry: "HmacSHA1" but "HMACSHA256". Callers comparing these
		// results to other names should ignore case.
		OIDToNameAlgorithms.put("1.3.6.1.5.5.8.1.2", "HmacSHA1");
		OIDToNameAlgorithms.put("1.2.840.113549.2.9", "HMACSHA256");
		OIDToNameAlgorithms.put("1.2.840.113549.2.10", "HMACSHA384");
		OIDToNameAlgorithms.put("1.2.840.113549.2.11", "HMACSHA512");
		OIDToNameAlgorithms.put("1.3.6.1.5.5.8.1.4", "HMACRIPEMD160");


		OIDToNameAlgorithms.put("1.2.840.113549.2.2", "MD2");
		OIDToNameAlgorithms.put("1.2.840.113549.2.5", "MD5");

		OIDToNameAlgorithms.put("1.3.14.3.2.26", "SHA1");

		OIDToNameAlgorithms.put("2.16.840.1.101.3.4.2.4", "SHA224");

		OIDToNameAlgorithms.put("2.16.840.1.101.3.4.2.1", "SHA256");

		OIDToNameAlgorithms.put("2.16.840.1.101.3.4.2.2", "SHA384");

		OIDToNameAlgorithms.put("2.16.840.1.101.3.4.2.3", "SHA512");

		OIDToNameAlgorithms.put("1.3.36.3.2.2", "RIPEMD128");
		OIDToNameAlgorithms.put("1.3.36.3.2.1", "RIPEMD160");
		OIDToNameAlgorithms.put("1.3.36.3.2.3", "RIPEMD256");


		// These names contain an upper-case "WITH", which the case-sensitive "with" split in the
		// helper methods does not match, so they are never cut into halves.
		OIDToNameAlgorithms.put("1.2.840.113549.1.5.3", "PBEWITHMD5ANDDES");
		OIDToNameAlgorithms.put("1.3.6.1.4.1.22542.100.1.1", "PBEWITHSHA256AND256BITAES-CBC-BC");
	}
	
	
	static {
		// As in the OID table, keys are upper-case to match the upper-cased lookup. Each signature
		// name appears once with and once without the ENCRYPTION suffix.
		NameToURIAlgorithms.put("MD5WITHRSAENCRYPTION", "http://www.w3.org/2000/09/xmldsig#rsa-md5");
		NameToURIAlgorithms.put("MD5WITHRSA", "http://www.w3.org/2000/09/xmldsig#rsa-md5");

		NameToURIAlgorithms.put("SHA1WITHRSAENCRYPTION", "http://www.w3.org/2000/09/xmldsig#rsa-sha1");
		NameToURIAlgorithms.put("SHA1WITHRSA", "http://www.w3.org/2000/09/xmldsig#rsa-sha1");

		NameToURIAlgorithms.put("SHA224WITHRSAENCRYPTION", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha224");
		NameToURIAlgorithms.put("SHA224WITHRSA", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha224");

		NameToURIAlgorithms.put("SHA256WITHRSAENCRYPTION", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256");
		NameToURIAlgorithms.put("SHA256WITHRSA", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256");

		NameToURIAlgorithms.put("SHA384WITHRSAENCRYPTION", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha384");
		NameToURIAlgorithms.put("SHA384WITHRSA", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha384");

		NameToURIAlgorithms.put("SHA512WITHRSAENCRYPTION", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha512");
		NameToURIAlgorithms.put("SHA512WITHRSA", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha512");

		NameToURIAlgorithms.put("RIPEMD160WITHRSAENCRYPTION", "http://www.w3.org/2001/04/xmldsig-more#rsa-ripemd160");
		NameToURIAlgorithms.put("RIPEMD160WITHRSA", "http://www.w3.org/2001/04/xmldsig-more#rsa-ripemd160");


		NameToURIAlgorithms.put("SHA1WITHDSA", "http://www.w3.org/2000/09/xmldsig#dsa-sha1");
		NameToURIAlgorithms.put("DSAWITHSHA1", "http://www.w3.org/2000/09/xmldsig#dsa-sha1");

		NameToURIAlgorithms.put("SHA1WITHECDSA", "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha1");
		NameToURIAlgorithms.put("ECDSAWITHSHA1", "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha1");

		NameToURIAlgorithms.put("ECDSAWITHSHA224", "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha224");
		NameToURIAlgorithms.put("SHA224WITHECDSA", "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha224");

		NameToURIAlgorithms.put("ECDSAWITHSHA256", "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256");
		NameToURIAlgorithms.put("SHA256WITHECDSA", "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256");		

		NameToURIAlgorithms.put("ECDSAWITHSHA384", "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha384");
		NameToURIAlgorithms.put("SHA384WITHECDSA", "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha384");		

		NameToURIAlgorithms.put("ECDSAWITHSHA512", "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha512");
		NameToURIAlgorithms.put("SHA512WITHECDSA", "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha512");		

		// Both GOST spellings map to an empty URI, so a lookup for them succeeds and returns ""
		// instead of null.
		NameToURIAlgorithms.put("GOST3411WITHGOST3410", "");
		NameToURIAlgorithms.put("GOST3411WITHGOST3410-94", "");

		NameToURIAlgorithms.put("HMACSHA1", "http://www.w3.org/2000/09/xmldsig#hmac-sha1");
		NameToURIAlgorithms.put("HMACSHA256", "http://www.w3.org/2001/04/xmldsig-more#hmac-sha256");
		NameToURIAlgorithms.put("HMACSHA384", "http://www.w3.org/2001/04/xmldsig-more#hmac-sha384");
		NameToURIAlgorithms.put("HMACSHA512", "http://www.w3.org/2001/04/xmldsig-more#hmac-sha512");
		NameToURIAlgorithms.put("HMACRIPEMD160", "http://www.w3.org/2001/04/xmldsig-more#hmac-ripemd160");


		// MD2, RIPEMD128 and RIPEMD256 likewise map to "", while MD5 and RIPEMD160 have real URIs.
		NameToURIAlgorithms.put("MD2", "");
		NameToURIAlgorithms.put("MD5", "http://www.w3.org/2001/04/xmldsig-more#md5");

		NameToURIAlgorithms.put("SHA1", "http://www.w3.org/2000/09/xmldsig#sha1");
		NameToURIAlgorithms.put("SHA-1", "http://www.w3.org/2000/09/xmldsig#sha1");

		NameToURIAlgorithms.put("SHA224", "http://www.w3.org/2001/04/xmldsig-more#sha224");
		NameToURIAlgorithms.put("SHA-224", "http://www.w3.org/2001/04/xmldsig-more#sha224");

		NameToURIAlgorithms.put("SHA256", "http://www.w3.org/2001/04/xmlenc#sha256");
		NameToURIAlgorithms.put("SHA-256", "http://www.w3.org/2001/04/xmlenc#sha256");

		NameToURIAlgorithms.put("SHA384", "http://www.w3.org/2001/04/xmlenc#sha384");
		NameToURIAlgorithms.put("SHA-384", "http://www.w3.org/2001/04/xmlenc#sha384");

		NameToURIAlgorithms.put("SHA512", "http://www.w3.org/2001/04/xmlenc#sha512");
		NameToURIAlgorithms.put("SHA-512", "http://www.w3.org/2001/04/xmlenc#sha512");

		NameToURIAlgorithms.put("RIPEMD128", "");
		NameToURIAlgorithms.put("RIPEMD160", "http://www.w3.org/2001/04/xmlenc#ripemd160");
		NameToURIAlgorithms.put("RIPEMD256", "");
	}
	
	static {
		// Lookups here are exact. A URI that differs only in case or in trailing characters
		// returns null from getAlgorithmNameFromURI.
		URIToNameAlgorithms.put("http://www.w3.org/2000/09/xmldsig#rsa-md5", "MD5withRSA");

		URIToNameAlgorithms.put("http://www.w3.org/2000/09/xmldsig#rsa-sha1", "SHA1withRSA");

		URIToNameAlgorithms.put("http://www.w3.org/2001/04/xmldsig-more#rsa-sha224", "SHA224withRSA");

		URIToNameAlgorithms.put("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", "SHA256withRSA");

		URIToNameAlgorithms.put("http://www.w3.org/2001/04/xmldsig-more#rsa-sha384", "SHA384withRSA");

		URIToNameAlgorithms.put("http://www.w3.org/2001/04/xmldsig-more#rsa-sha512", "SHA512withRSA");


		URIToNameAlgorithms.put("http://www.w3.org/2000/09/xmldsig#dsa-sha1", "SHA1withDSA");


		URIToNameAlgorithms.put("http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha1", "SHA1withECDSA");

		URIToNameAlgorithms.put("http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha224", "SHA224withECDSA");

		URIToNameAlgorithms.put("http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256", "SHA256withECDSA");

		URIToNameAlgorithms.put("http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha384", "SHA384withECDSA");

		URIToNameAlgorithms.put("http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha512", "SHA512withECDSA");

		URIToNameAlgorithms.put("http://www.w3.org/2001/04/xmldsig-more#rsa-ripemd160", "RIPEMD160withRSA");
		// A second key, which uses "/" where the line above uses "#", also maps to
		// RIPEMD160withRSA, so both URI forms resolve to the same name.
		URIToNameAlgorithms.put("http://www.w3.org/2001/04/xmldsig-more/rsa-ripemd160", "RIPEMD160withRSA");


		URIToNameAlgorithms.put("http://www.w3.org/2000/09/xmldsig#hmac-sha1", "HmacSHA1");

		URIToNameAlgorithms.put("http://www.w3.org/2001/04/xmldsig-more#hmac-sha256", "HMACSHA256");

		URIToNameAlgorithms.put("http://www.w3.org/2001/04/xmldsig-more#hmac-sha384", "HMACSHA384");

		URIToNameAlgorithms.put("http://www.w3.org/2001/04/xmldsig-more#hmac-sha512", "HMACSHA512");

		URIToNameAlgorithms.put("http://www.w3.org/2001/04/xmldsig-more#hmac-ripemd160", "HMACRIPEMD160");


		URIToNameAlgorithms.put("http://www.w3.org/2001/04/xmldsig-more#md5", "MD5");

		URIToNameAlgorithms.put("http://www.w3.org/2000/09/xmldsig#sha1", "SHA1");
 
		URIToNameAlgorithms.put("http://www.w3.org/2001/04/xmlenc#sha256", "SHA256");

		URIToNameAlgorithms.put("http://www.w3.org/2001/04/xmlenc#sha384", "SHA384");

		URIToNameAlgorithms.put("http://www.w3.org/2001/04/xmlenc#sha512", "SHA512");

		URIToNameAlgorithms.put("http://www.w3.org/2001/04/xmlenc#ripemd160", "RIPEMD160");

	}
	
	/**
     * 
     * @param algorithmName algorithm name in JCA format
     */
    public static String getAlgorithmOID(String algorithmName){
    	// Hashtable.get throws NullPointerException on a null key, so null is answered here
    	// directly with null.
    	if (algorithmName == null){
    		return null;
    	}
    	return (String)NameToOIDAlgorithms.get(algorithmName.toUpperCase());
    }
    
    /**
     * 
     * @param algorithmName algorithm name in JCA format
     */
    public static String getAlgorithmURI(String algorithmName){
    	if (algorithmName == null){
    		return null;
    	}
    	// Same upper-casing as getAlgorithmOID, but against the URI table. The result can be null
    	// (no entry) or "" (entry with an empty URI).
    	return (String)NameToURIAlgorithms.get(algorithmName.toUpperCase());
    }
    
    /**
     * Returns digest with signature algorithm name in JCA format 
     * Example: "SHA1withRSA"
     *          "MD5withRSA"
     * 
     * @param digestAlgorithmOID digest algorithm OID
     * @param signatureAlgorithmOID signature algorithm OID
     */
    public static String getDigestWithSignatureName(String digestAlgorithmOID, String signatureAlgorithmOID){
    	// Both OIDs go through the exact-match reverse table, and the method returns null as soon
    	// as either one is unknown.
    	String digestAlgorithmName = getAlgorithmNameFromOID(digestAlgorithmOID);
    	if (digestAlgorithmName == null){
    		return null;
    	}
    	String signatureAlgorithmName = getAlgorithmNameFromOID(signatureAlgorithmOID);
    	if (signatureAlgorithmName == null){
    		return null;
    	}
    	// index > 0, rather than >= 0, leaves a name that starts with "with" unchanged. For a
    	// signature OID that maps to "SHA256withRSA", index is 6, and the suffix "RSA" is kept.
    	int index = signatureAlgorithmName.indexOf("with");
    	if (index > 0){
    		signatureAlgorithmName = signatureAlgorithmName.substring(index + "with".length());
    	}
    	// Example: the digest OID "1.3.14.3.2.26" gives "SHA1", and the signature OID
    	// "1.2.840.113549.1.1.1" gives "RSA", which has no "with". The result is "SHA1withRSA".
    	return new StringBuffer().append(digestAlgorithmName).append("with").append(signatureAlgorithmName).toString();
    }
    
    /**
     * Returns digest algoritm OID from given digest with signature algorithm name in JCA format 
     * 
     * @param digestWithSignatureAlgorithmName
     */
    public static String getDigestAlgorithmOID(String digestWithSignatureAlgorithmName){
    	if (digestWithSignatureAlgorithmName == null){
    		return null;
    	}
    	String digestName = digestWithSignatureAlgorithmName;
    	// The search is case-sensitive. "SHA256withRSA" splits at index 6 into "SHA256" and
    	// returns "2.16.840.1.101.3.4.2.1". "SHA256WITHRSA" is not split, so the whole name is
    	// looked up and the combined signature OID "1.2.840.113549.1.1.11" is returned instead.
    	int index = digestWithSignatureAlgorithmName.indexOf("with");
    	if (index > 0){
    		// The part before "with" is taken as the digest. "ECDSAwithSHA1" therefore yields the
    		// OID stored for "ECDSA", not for SHA1.
    		digestName = digestWithSignatureAlgorithmName.substring(0, index);
    	}
    	return getAlgorithmOID(digestName);
    }
    
    /**
     * Returns signature algoritm OID from given digest with signature algorithm name in JCA format 
     * 
     * @param digestWithSignatureAlgorithmName
     */
    public static String getSignatureAlgorithmOID(String digestWithSignatureAlgorithmName){
    	if (digestWithSignatureAlgorithmName == null){
    		return null;
    	}
    	String signatureName = digestWithSignatureAlgorithmName;
    	// Same case-sensitive split as getDigestAlgorithmOID, but keeping the text after "with".
    	// For example, "SHA1withRSA" becomes "RSA" and returns "1.2.840.113549.1.1.1".
    	int index = digestWithSignatureAlgorithmName.indexOf("with");
    	if (index > 0){
    		signatureName = digestWithSignatureAlgorithmName.substring(index + "with".length());
    	}
    	// When no lowercase "with" is found, the whole name is looked up, so a plain name such as
    	// "RSA" also works here.
    	return getAlgorithmOID(signatureName);
    }
    
    /**
     * Get algorithm name from its OID
     * @param algorithmOID
     */
    public static String getAlgorithmNameFromOID(String algorithmOID){
    	if (algorithmOID == null){
    		return null;
    	}
    	// No trimming or case change is applied, so the OID must match a stored key character for
    	// character. Aliases never come back, only the single name stored per OID.
    	return (String)OIDToNameAlgorithms.get(algorithmOID);
    } 
    
    /**
     * Get algorithm name from its URI
     * @param algorithmURI
     */
    public static String getAlgorithmNameFromURI(String algorithmURI){
    	if (algorithmURI == null){
    		return null;
    	}
    	// Exact-match lookup in the URI table. Unknown or differently spelled URIs return null.
    	return (String)URIToNameAlgorithms.get(algorithmURI);
    }
}
