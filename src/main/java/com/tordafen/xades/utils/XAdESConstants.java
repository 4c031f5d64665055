/*
 * Holds the XAdES element and attribute local names and the XAdES namespace URI used by the proxy
 * classes. The names carry no prefix and are matched case-sensitively against DOM local names
 * together with AdvancedSignatureSpecNS. Every field is a compile-time String constant, so its
 * value is copied into calling classes when they compile, and a changed value only takes effect
 * where those classes are recompiled.
 */
package com.tordafen.xades.utils;

/**
 * Has no state or methods; it only groups the static constants under one class name.
 */
public class XAdESConstants {
	
	// Common
	public static final String _ATT_QUALIFIER		    					= "Qualifier";
	/**
	 * Holds the same text as _TAG_OBJECT_REFERENCE, but this one names an attribute and the other
	 * an element, so changing one leaves the other untouched.
	 */
	public static final String _ATT_OBJECT_REFERENCE						= "ObjectReference";
	/**
	 * Unlike the other names here, this one starts with a lowercase letter, and because matching
	 * is case-sensitive the value must stay exactly as written.
	 */
	public static final String _ATT_REFERENCE_DATA							= "referencedData";

	// Concrete Tags
	public static final String _TAG_QUALIFYING_PROPERTIES    				= "QualifyingProperties";
	/**
	 * Each value is used as the exact local name. Matching uses the string and not the constant's
	 * name, so renaming a constant is harmless, but editing a value changes which elements are
	 * created and found.
	 */
	public static final String _TAG_QUALIFYING_PROPERTIES_REFERENCES    	= "QualifyingPropertiesReference";
	public static final String _TAG_SIGNED_PROPERTIES        				= "SignedProperties";
	public static final String _TAG_UNSIGNED_PROPERTIES        				= "UnsignedProperties";
	public static final String _TAG_SIGNED_SIGNATURE_PROPERTIES 			= "SignedSignatureProperties";
	public static final String _TAG_SIGNED_DATA_OBJECT_PROPERTIES 			= "SignedDataObjectProperties";
	public static final String _TAG_UNSIGNED_SIGNATURE_PROPERTIES 			= "UnsignedSignatureProperties";
	public static final String _TAG_UNSIGNED_DATA_OBJECT_PROPERTIES 		= "UnsignedDataObjectProperties";
	public static final String _TAG_SIGNING_TIME            				= "SigningTime";
	public static final String _TAG_SIGNING_CERTIFICATE						= "SigningCertificate";
	public static final String _TAG_SIGNATURE_POLICY_IDENTIFIER     		= "SignaturePolicyIdentifier";
	public static final String _TAG_SIGNATURE_PRODUCTION_PLACE     			= "SignatureProductionPlace";
	public static final String _TAG_SIGNER_ROLE             				= "SignerRole";
	public static final String _TAG_DATA_OBJECT_FORMAT						= "DataObjectFormat";
	public static final String _TAG_COMMITMENT_TYPE_INDICATION       		= "CommitmentTypeIndication";
	public static final String _TAG_ALL_DATA_OBJECT_TIMESTAMP				= "AllDataObjectsTimeStamp";
	public static final String _TAG_INDIVIDUAL_DATA_OBJECT_TIMESTAMP		= "IndividualDataObjectsTimeStamp";
	public static final String _TAG_COUNTER_SIGNATURE						= "CounterSignature";
	public static final String _TAG_SIGNATURE_TIMESTAMP						= "SignatureTimeStamp";
	public static final String _TAG_COMPLETE_CERTIFICATE_REFS				= "CompleteCertificateRefs";
	public static final String _TAG_COMPLETE_REVOCATION_REFS				= "CompleteRevocationRefs";
	public static final String _TAG_ATTRIBUTE_CERTIFICATE_REFS				= "AttributeCertificateRefs";
	public static final String _TAG_ATTRIBUTE_REVOCATION_REFS				= "AttributeRevocationRefs";
	public static final String _TAG_SIGANDREFS_TIMESTAMP					= "SigAndRefsTimeStamp";
	public static final String _TAG_REFSONLY_TIMESTAMP						= "RefsOnlyTimeStamp";
	public static final String _TAG_CERTIFICATE_VALUES						= "CertificateValues";
	public static final String _TAG_REVOCATION_VALUES						= "RevocationValues";
	public static final String _TAG_ATTR_AUTHORITIES_CERT_VALUES			= "AttrAuthoritiesCertValues";
	public static final String _TAG_ATTRIBUTE_REVOCATION_VALUES				= "AttributeRevocationValues";
	public static final String _TAG_ARCHIVE_TIMESTAMP						= "ArchiveTimeStamp";
	public static final String _TAG_UNSIGNED_DATA_OBJECT_PROPERTY			= "UnsignedDataObjectProperty";
	
	/** Field _TAG_CERT */
	public static final String _TAG_CERT									= "Cert";
	
	/** Field _TAG_CERTDIGEST */
	public static final String _TAG_CERTDIGEST								= "CertDigest";
	
	/** Field _TAG_ISSUERSERIAL */
	public static final String _TAG_ISSUERSERIAL							= "IssuerSerial";
	
	/** Field _TAG_DIGESTMETHOD */
	public static final String _TAG_DIGESTMETHOD							= "DigestMethod";
	
	/** Field _TAG_SIGNATURE_POLICY_ID */
	public static final String _TAG_SIGNATURE_POLICY_ID						= "SignaturePolicyId";
	
	/** Field _TAG_SIGNATURE_POLICY_IMPLIED */
	public static final String _TAG_SIGNATURE_POLICY_IMPLIED				= "SignaturePolicyImplied";
	
	//Ids types
	/** Field _TAG_SIG_POLICY_ID */
	public static final String _TAG_SIG_POLICY_ID         					= "SigPolicyId";

	/** Field _TAG_SIG_POLICY_HASH */
	public static final String _TAG_SIG_POLICY_HASH       					= "SigPolicyHash";

	/** Field _TAG_SIG_POLICY_QUALIFIERS */
	public static final String _TAG_SIG_POLICY_QUALIFIERS 					= "SigPolicyQualifiers";
	/**
	 * Singular entry name for the plural SigPolicyQualifiers container above. OtherValues uses the
	 * same container-and-entry pairing, with OtherValues holding OtherValue entries.
	 */
	public static final String _TAG_SIG_POLICY_QUALIFIER 					= "SigPolicyQualifier";

	/** Field _TAG_IDENTIFIER */
	public static final String _TAG_IDENTIFIER            					= "Identifier";

	/** Field _TAG_DESCRIPTION */
	public static final String _TAG_DESCRIPTION           					= "Description";

	/** Field _TAG_DOCUMENTATION_REFERENCES */
	public static final String _TAG_DOCUMENTATION_REFERENCES 				= "DocumentationReferences";

	/** Field _TAG_DOCUMENTATION_REFERENCE */
	public static final String _TAG_DOCUMENTATION_REFERENCE 				= "DocumentationReference";

	/** Field _TAG_CITY */
	public static final String _TAG_CITY 									= "City";

	/** Field _TAG_STATE_OR_PROVINCE */
	public static final String _TAG_STATE_OR_PROVINCE 						= "StateOrProvince";

	/** Field _TAG_POSTAL_CODE */
	public static final String _TAG_POSTAL_CODE 							= "PostalCode";

	/** Field _TAG_COUNTRY_NAME */
	public static final String _TAG_COUNTRY_NAME 							= "CountryName";

	/** Field _TAG_CLAIMED_ROLES */
	public static final String _TAG_CLAIMED_ROLES 							= "ClaimedRoles";

	/** Field _TAG_CERTIFIED_ROLES */
	public static final String _TAG_CERTIFIED_ROLES 						= "CertifiedRoles";

	/** Field _TAG_CERTIFIED_ROLE */
	public static final String _TAG_CERTIFIED_ROLE 							= "CertifiedRole";

	/** Field _TAG_CLAIMED_ROLE */
	public static final String _TAG_CLAIMED_ROLE 							= "ClaimedRole";
	
	// Common types
	public static final String _TAG_OBJECT_IDENTIFIER 						= "ObjectIdentifier";

	// Concrete types
	/** Field _TAG_MIMETYPE */
	public static final String _TAG_MIMETYPE								= "MimeType";

	/** Field _TAG_ENCODING */
	public static final String _TAG_ENCODING								= "Encoding";
	
	/** Field _TAG_COMMITMENT_TYPE_ID  */
	public static final String _TAG_COMMITMENT_TYPE_ID 						= "CommitmentTypeId";

	/** Field _TAG_OBJECT_REFERENCE */
	public static final String _TAG_OBJECT_REFERENCE						= "ObjectReference";

	/** Field _TAG_ALL_SIGNED_DATA_OBJECTS	*/
	public static final String _TAG_ALL_SIGNED_DATA_OBJECTS					= "AllSignedDataObjects";

	/** Field _TAG_COMMITMENT_TYPE_QUALIFIERS	*/
	public static final String _TAG_COMMITMENT_TYPE_QUALIFIERS				= "CommitmentTypeQualifiers";
	/**
	 * Entry name inside CommitmentTypeQualifiers, following the same pattern of a plural container
	 * with singular entries.
	 */
	public static final String _TAG_COMMITMENT_TYPE_QUALIFIER				= "CommitmentTypeQualifier";
	
	/** Field _TAG_INCLUDE */
	public static final String _TAG_INCLUDE									= "Include";
	
	/** Field _TAG_ENCAPSULATED_TIMESTAMP*/
	public static final String _TAG_ENCAPSULATED_TIMESTAMP					= "EncapsulatedTimeStamp";
	
	/** Field _TAG_XML_TIMESTAMP*/
	public static final String _TAG_XML_TIMESTAMP							= "XMLTimeStamp";

	/** Field _TAG_CERT_REFS*/
	public static final String _TAG_CERT_REFS								= "CertRefs";

	/** Field _TAG_CRL_REFS*/
	public static final String _TAG_CRL_REFS								= "CRLRefs";
	/**
	 * Child names used beneath the CRL reference tags. Like every name here, each is unique only
	 * together with the namespace, so Issuer or Number can share a name with elements from another
	 * namespace without those elements being matched.
	 */
	public static final String _TAG_CRL_REF									= "CRLRef";
	public static final String _TAG_DIGEST_ALG_AND_VALUE					= "DigestAlgAndValue";
	public static final String _TAG_CRL_IDENTIFIER							= "CRLIdentifier";
	public static final String _TAG_ISSUER									= "Issuer";
	public static final String _TAG_ISSUE_TIME								= "IssueTime";
	public static final String _TAG_NUMBER									= "Number";

	/** Field _TAG_OCSP_REFS*/
	public static final String _TAG_OCSP_REFS								= "OCSPRefs";
	/**
	 * Entry and child names for the OCSP reference tags, grouped in the same way as the CRL names
	 * above.
	 */
	public static final String _TAG_OCSP_REF								= "OCSPRef";
	public static final String _TAG_OCSP_IDENTIFIER							= "OCSPIdentifier";
	public static final String _TAG_RESPONDER_ID							= "ResponderID";
	public static final String _TAG_PRODUCE_AT								= "ProducedAt";
	public static final String _TAG_BY_NAME									= "ByName";
	public static final String _TAG_BY_KEY									= "ByKey";

	/** Field _TAG_OTHER_REFS*/
	public static final String _TAG_OTHER_REFS								= "OtherRefs";
	/**
	 * Entry name inside OtherRefs, pairing with the plural constant above it.
	 */
	public static final String _TAG_OTHER_REF								= "OtherRef";
	// Values types
	/** Field _TAG_ENCAPSULATED_X509_CERTIFICATE*/
	public static final String _TAG_ENCAPSULATED_X509_CERTIFICATE			= "EncapsulatedX509Certificate";
	public static final String _TAG_OTHER_CERTIFICATE						= "OtherCertificate";
	public static final String _TAG_CRL_VALUES								= "CRLValues";
	public static final String _TAG_OCSP_VALUES								= "OCSPValues";
	/**
	 * Returned by OtherValues.getBaseLocalName, so the base constructor names every newly built
	 * OtherValues element with it.
	 */
	public static final String _TAG_OTHER_VALUES							= "OtherValues";
	public static final String _TAG_ENCAPSULATED_CRL_VALUE					= "EncapsulatedCRLValue";
	public static final String _TAG_ENCAPSULATED_OCSP_VALUE					= "EncapsulatedOCSPValue";
	/**
	 * OtherValues uses this name to create each wrapper in addOtherValue and to count and select
	 * entries in getLength and item, so changing it affects writing and reading alike.
	 */
	public static final String _TAG_OTHER_VALUE								= "OtherValue";

	
	/**
	 * Each base element and each child made through addTextElement gets this namespace through
	 * getBaseNamespace. Elements parsed under any other namespace URI, including a different
	 * version string, won't be matched by selectNode or by the length lookups.
	 */
	public static final String AdvancedSignatureSpecNS						= "http://uri.etsi.org/01903/v1.3.2#";
}
