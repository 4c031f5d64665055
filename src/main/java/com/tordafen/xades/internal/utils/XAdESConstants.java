/*
 * Holds the strings used to name XAdES XML nodes and to tell the supported spec versions apart.
 * Each _TAG_ and _ATT_ value is a bare local name with no prefix or namespace. Element proxies
 * such as OtherValues and XMLTimeStamp return these names from getBaseLocalName.
 * XAdESElementProxy.createElementForFamilyLocal then adds the proxy's own prefix and namespace
 * when it creates the element. The four namespace URIs and the integer version codes are used by
 * XAdESUtils: selectNode accepts a node in any of those namespaces, and getXadesNamespace maps a
 * version code to a URI.
 */
package com.tordafen.xades.internal.utils;

/**
 * XAdES constants. Provides commonly used nodes and their namespaces.
 *
 */
public class XAdESConstants {

    /**
     * These values are bare names, for example Qualifier. When one is used to build an element, a
     * prefix such as xades: is joined to it only at creation time, and only if the proxy has a
     * non-empty prefix.
     */
    public static final String _ATT_QUALIFIER = "Qualifier";
    public static final String _ATT_OBJECT_REFERENCE = "ObjectReference";
    /**
     * This value starts with a lower-case letter, unlike most names here. XML names are
     * case-sensitive, so a lookup by this string will not match a capitalised ReferencedData.
     */
    public static final String _ATT_REFERENCE_DATA = "referencedData";
    /**
     * XAdESUtils.selectNode compares these values against getLocalName() only. A child therefore
     * matches whatever prefix the document gives it, as long as its namespace URI is one of the
     * four XAdES namespaces.
     */
    public static final String _TAG_QUALIFYING_PROPERTIES = "QualifyingProperties";
    public static final String _TAG_QUALIFYING_PROPERTIES_REFERENCES = "QualifyingPropertiesReference";
    public static final String _TAG_SIGNED_PROPERTIES = "SignedProperties";
    public static final String _TAG_UNSIGNED_PROPERTIES = "UnsignedProperties";
    public static final String _TAG_SIGNED_SIGNATURE_PROPERTIES = "SignedSignatureProperties";
    public static final String _TAG_SIGNED_DATA_OBJECT_PROPERTIES = "SignedDataObjectProperties";
    public static final String _TAG_UNSIGNED_SIGNATURE_PROPERTIES = "UnsignedSignatureProperties";
    public static final String _TAG_UNSIGNED_DATA_OBJECT_PROPERTIES = "UnsignedDataObjectProperties";
    public static final String _TAG_SIGNING_TIME = "SigningTime";
    public static final String _TAG_SIGNING_CERTIFICATE = "SigningCertificate";
    public static final String _TAG_SIGNATURE_POLICY_IDENTIFIER = "SignaturePolicyIdentifier";
    public static final String _TAG_SIGNATURE_PRODUCTION_PLACE = "SignatureProductionPlace";
    public static final String _TAG_SIGNER_ROLE = "SignerRole";
    public static final String _TAG_DATA_OBJECT_FORMAT = "DataObjectFormat";
    public static final String _TAG_COMMITMENT_TYPE_INDICATION = "CommitmentTypeIndication";
    /**
     * The value reads AllDataObjectsTimeStamp while the constant name says DATA_OBJECT. Lookups
     * use the value, so the plural form is what must appear in a document.
     */
    public static final String _TAG_ALL_DATA_OBJECT_TIMESTAMP = "AllDataObjectsTimeStamp";
    public static final String _TAG_INDIVIDUAL_DATA_OBJECT_TIMESTAMP = "IndividualDataObjectsTimeStamp";
    public static final String _TAG_COUNTER_SIGNATURE = "CounterSignature";
    public static final String _TAG_SIGNATURE_TIMESTAMP = "SignatureTimeStamp";
    public static final String _TAG_COMPLETE_CERTIFICATE_REFS = "CompleteCertificateRefs";
    public static final String _TAG_COMPLETE_REVOCATION_REFS = "CompleteRevocationRefs";
    public static final String _TAG_ATTRIBUTE_CERTIFICATE_REFS = "AttributeCertificateRefs";
    public static final String _TAG_ATTRIBUTE_REVOCATION_REFS = "AttributeRevocationRefs";
    public static final String _TAG_SIGANDREFS_TIMESTAMP = "SigAndRefsTimeStamp";
    public static final String _TAG_REFSONLY_TIMESTAMP = "RefsOnlyTimeStamp";
    public static final String _TAG_CERTIFICATE_VALUES = "CertificateValues";
    public static final String _TAG_REVOCATION_VALUES = "RevocationValues";
    public static final String _TAG_ATTR_AUTHORITIES_CERT_VALUES = "AttrAuthoritiesCertValues";
    public static final String _TAG_ATTRIBUTE_REVOCATION_VALUES = "AttributeRevocationValues";
    public static final String _TAG_ARCHIVE_TIMESTAMP = "ArchiveTimeStamp";
    public static final String _TAG_UNSIGNED_DATA_OBJECT_PROPERTY = "UnsignedDataObjectProperty";
    //Sub Tags
    public static final String _TAG_CERT = "Cert";
    public static final String _TAG_CERTDIGEST = "CertDigest";
    public static final String _TAG_ISSUERSERIAL = "IssuerSerial";
    public static final String _TAG_DIGESTMETHOD = "DigestMethod";
    public static final String _TAG_SIGNATURE_POLICY_ID = "SignaturePolicyId";
    public static final String _TAG_SIGNATURE_POLICY_IMPLIED = "SignaturePolicyImplied";
    public static final String _TAG_SIG_POLICY_ID = "SigPolicyId";
    public static final String _TAG_SIG_POLICY_HASH = "SigPolicyHash";
    public static final String _TAG_SIG_POLICY_QUALIFIERS = "SigPolicyQualifiers";
    public static final String _TAG_SIG_POLICY_QUALIFIER = "SigPolicyQualifier";
    public static final String _TAG_IDENTIFIER = "Identifier";
    public static final String _TAG_DESCRIPTION = "Description";
    public static final String _TAG_DOCUMENTATION_REFERENCES = "DocumentationReferences";
    public static final String _TAG_DOCUMENTATION_REFERENCE = "DocumentationReference";
    public static final String _TAG_CITY = "City";
    public static final String _TAG_STATE_OR_PROVINCE = "StateOrProvince";
    public static final String _TAG_POSTAL_CODE = "PostalCode";
    public static final String _TAG_COUNTRY_NAME = "CountryName";
    public static final String _TAG_CLAIMED_ROLES = "ClaimedRoles";
    public static final String _TAG_CERTIFIED_ROLES = "CertifiedRoles";
    public static final String _TAG_CERTIFIED_ROLE = "CertifiedRole";
    public static final String _TAG_CLAIMED_ROLE = "ClaimedRole";
    public static final String _TAG_OBJECT_IDENTIFIER = "ObjectIdentifier";
    public static final String _TAG_MIMETYPE = "MimeType";
    public static final String _TAG_ENCODING = "Encoding";
    public static final String _TAG_COMMITMENT_TYPE_ID = "CommitmentTypeId";
    /**
     * This has the same string value as _ATT_OBJECT_REFERENCE. The two prefixes only record
     * whether the name is meant for an element or an attribute.
     */
    public static final String _TAG_OBJECT_REFERENCE = "ObjectReference";
    public static final String _TAG_ALL_SIGNED_DATA_OBJECTS = "AllSignedDataObjects";
    public static final String _TAG_COMMITMENT_TYPE_QUALIFIERS = "CommitmentTypeQualifiers";
    public static final String _TAG_COMMITMENT_TYPE_QUALIFIER = "CommitmentTypeQualifier";
    public static final String _TAG_INCLUDE = "Include";
    public static final String _TAG_HASH_DATA_INFO = "HashDataInfo";
    public static final String _TAG_ENCAPSULATED_TIMESTAMP = "EncapsulatedTimeStamp";
    /**
     * XMLTimeStamp.getBaseLocalName returns this name. Its Document constructor therefore creates
     * an element with this local name and then appends the supplied node inside it.
     */
    public static final String _TAG_XML_TIMESTAMP = "XMLTimeStamp";
    public static final String _TAG_CERT_REFS = "CertRefs";
    public static final String _TAG_CRL_REFS = "CRLRefs";
    public static final String _TAG_CRL_REF = "CRLRef";
    public static final String _TAG_DIGEST_ALG_AND_VALUE = "DigestAlgAndValue";
    public static final String _TAG_CRL_IDENTIFIER = "CRLIdentifier";
    public static final String _TAG_ISSUER = "Issuer";
    public static final String _TAG_ISSUE_TIME = "IssueTime";
    public static final String _TAG_NUMBER = "Number";
    public static final String _TAG_OCSP_REFS = "OCSPRefs";
    public static final String _TAG_OCSP_REF = "OCSPRef";
    public static final String _TAG_OCSP_IDENTIFIER = "OCSPIdentifier";
    public static final String _TAG_RESPONDER_ID = "ResponderID";
    /**
     * The constant name says PRODUCE_AT, but the value matched in documents is ProducedAt.
     */
    public static final String _TAG_PRODUCE_AT = "ProducedAt";
    public static final String _TAG_BY_NAME = "ByName";
    public static final String _TAG_BY_KEY = "ByKey";
    public static final String _TAG_OTHER_REFS = "OtherRefs";
    public static final String _TAG_OTHER_REF = "OtherRef";
    public static final String _TAG_ENCAPSULATED_X509_CERTIFICATE = "EncapsulatedX509Certificate";
    public static final String _TAG_OTHER_CERTIFICATE = "OtherCertificate";
    public static final String _TAG_CRL_VALUES = "CRLValues";
    public static final String _TAG_OCSP_VALUES = "OCSPValues";
    /**
     * OtherValues.getBaseLocalName returns this name, so an OtherValues proxy built from a
     * Document creates its container element with it.
     */
    public static final String _TAG_OTHER_VALUES = "OtherValues";
    public static final String _TAG_ENCAPSULATED_CRL_VALUE = "EncapsulatedCRLValue";
    public static final String _TAG_ENCAPSULATED_OCSP_VALUE = "EncapsulatedOCSPValue";
    /**
     * OtherValues counts its children with this name in its own base namespace.
     * getOtherValue(index) wraps the zero-based match in an OtherValue and returns null when the
     * index is past the last match.
     */
    public static final String _TAG_OTHER_VALUE = "OtherValue";
    public static final String _TAG_SPURI = "SPURI";
    public static final String _TAG_SP_USER_NOTICE = "SPUserNotice";
    public static final String _TAG_NOTICE_REF = "NoticeRef";
    public static final String _TAG_EXPLICIT_TEXT = "ExplicitText";
    public static final String _TAG_ORGANIZATION = "Organization";
    public static final String _TAG_NOTICE_NUMBERS = "NoticeNumbers";
    /**
     * This value is lower-case, so it will not match an element named Int.
     */
    public static final String _TAG_INT = "int";
    /**
     * Espacio de nombre de XAdES 1.4.1 namespace
     */
    public static final String AdvancedSignatureSpecNS_1_4_1 =
        "http://uri.etsi.org/01903/v1.4.1#";
    /**
     * The XAdES 1.3.2 namespace
     */
    public static final String AdvancedSignatureSpecNS_1_3_2 =
        "http://uri.etsi.org/01903/v1.3.2#";
    /**
     * The XAdES 1.2.2 namespace
     */
    public static final String AdvancedSignatureSpecNS_1_2_2 =
        "http://uri.etsi.org/01903/v1.2.2#";
    /**
     * The XAdES 1.1.1 namespace
     */
    public static final String AdvancedSignatureSpecNS_1_1_1 =
        "http://uri.etsi.org/01903/v1.1.1#";
    /**
     * Constant XAdESVersion_1_4_1
     */
    public static final int XAdESVersion_1_4_1 = 141;
    /**
     * Constant XAdESVersion_1_3_2
     */
    public static final int XAdESVersion_1_3_2 = 132;
    /**
     * Constant XAdESVersion_1_2_2
     */
    public static final int XAdESVersion_1_2_2 = 122;
    /**
     * Constant XAdESVersion_1_1_1
     */
    public static final int XAdESVersion_1_1_1 = 111;
}
