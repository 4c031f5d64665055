/*
 * Holds the local element names and the namespace URI that the proxy classes pair when they create
 * child elements or look them up by name and index.
 */
package com.tordafen.xlp7.xml.utils;

/** 
 * <code>XLP7Constants</code> the XLP7 Transaction XML Element Names
 */

public class XLP7Constants {

    // Element Names

	public static final String _TAG_LP7_PROPERTIES = "LP7Properties";
	
	public static final String _TAG_SIGNED_PROPERTIES = "SignedProperties";
	public static final String _TAG_UNSIGNED_PROPERTIES = "UnsignedProperties";
	public static final String _TAG_SIGNATURE_INDEX = "SignatureIndex";
	public static final String _TAG_SIGNING_TRANSACTION_CERTIFICATE = "SigningTransactionCertificate";
	public static final String _TAG_APPELLATION_SIGNATURE = "AppellationSignatureElement";
	public static final String _TAG_ORIGINAL_SIGNATURE = "OriginalSignatureElement";
	public static final String _TAG_COUNTER_SIGNATURE = "CounterSignatureElement";
	public static final String _TAG_ORIGINAL_NUMBER = "OriginalNumber";
	public static final String _TAG_SIGNED_CONTENT_INFORMATION = "SignedContentInformation";
	public static final String _TAG_PROCESSING_TEMPLATE = "ProcessingTemplate";
	/**
	 * Returned by SpecialMention.getBaseLocalName as that element's own name.
	 */
	public static final String _TAG_SPECIAL_MENTION = "SpecialMention";
	public static final String _TAG_TRANSACTION_TOKEN = "TransactionToken";
	public static final String _TAG_OBJECT_REFERENCE = "ObjectReference";
	/**
	 * SpecialMention writes this as an empty element when no object references are given, and
	 * isAllSignedDataObjects tests only its presence, not its text.
	 */
	public static final String _TAG_ALL_SIGNED_DATA_OBJECTS = "AllSignedDataObjects";
	public static final String _TAG_FILENAME = "FileName";
	public static final String _TAG_EXTENSION = "Extension";
	public static final String _TAG_LAST_DATE_MODIFIED = "LastDateModified";
	public static final String _TAG_MENTION_VALUE = "MentionValue";
	/**
	 * TransactionToken.getVersion parses this element's text with Integer.valueOf, so non-numeric
	 * text makes it throw NumberFormatException.
	 */
	public static final String _TAG_VERSION = "Version";
	/**
	 * Used as PolicyIdentifier's base local name and by TransactionToken when it looks up that
	 * child.
	 */
	public static final String _TAG_POLICY_IDENTIFIER = "PolicyIdentifier";
	/**
	 * SerialNumber and Nonce text are parsed into BigInteger as base-ten integers.
	 */
	public static final String _TAG_SERIALNUMBER = "SerialNumber";
	public static final String _TAG_NONCE = "Nonce";
 	public static final String _TAG_TRANSACTION_AUTHORITY_NAME = "TransactionAuthorityName";

    // Namespaces
    public static final String XLP7SignatureSpecNS = "http://www.lex-persona.com/xlp7/v1.0#";
    
}
