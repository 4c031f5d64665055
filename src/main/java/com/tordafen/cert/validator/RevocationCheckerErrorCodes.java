package com.tordafen.cert.validator;

/**
 * OCSP codes are in the 100s and CRL codes in the 200s. They travel with
 * RevocationCheckerException through getErrorCode, so renumbering changes what callers receive and
 * match on.
 */
public interface RevocationCheckerErrorCodes {

    // OCSP errors
    // Not found ocsp issuer certificate
    int OCSP_ISSUER_NOT_FOUND = 101;
    // Error getting OCSP Responder URL from AuthorityInformationAccess extension.
    int OCSP_RESPONDER_URL_FROM_CERTIFICATE_ERROR = 102;
    // OCSP Response status not successful.
    int OCSP_RESP_STATUS_ERROR = 103;
    // OCSP Response type not supported.
    int OCSP_RESP_TYPE_NOT_SUPPORTED = 104;
    // OCSP Requestor not in certId list
    int OCSP_REQUESTORS_NOT_FOUND = 105;
    // Error getting Archive Cutoff Extension
    int OCSP_ARCHIVE_CUTOFF_EXTENSION_ERROR = 106;
    // Cert expired before Archive Cutoff
    int OCSP_CERT_EXPIRED_BEFORE_ARCHIVE_CUTOFF = 107;
    // Verification time is before cert validity
    int OCSP_VERIF_TIME_BEFORE_CERT_VALIDITY = 108;
    // Verification time is after cert validity
    int OCSP_VERIF_TIME_AFTER_CERT_VALIDITY = 109;
    // Verification time is after Response NextUpdate field
    int OCSP_VERIF_TIME_AFTER_RESPONSE_NEXT_UPDATE = 110;
    // Verification time does not fit the Response ProducedAt field
    int OCSP_VERIF_TIME_AFTER_RESPONSE_PRODUCTED_AT = 111;
    // No Responder URL
    int OCSP_NO_RESPONDER_URL = 112;
    // Response not found
    int OCSP_RESPONSE_NOT_FOUND = 113;
    // Error searching for the certificate of the responder
    int OCSP_RESPONDER_SEARCHING_ERROR = 114;
    // OCSP responder certificate not found
    int OCSP_RESPONDER_CERT_NOT_FOUND = 115;
    // OCSP Responder unauthorized error
    int OCSP_RESPONDER_UNAUTHORIZED = 116;
    // Verification of the ocsp response's signature failed
    int OCSP_VERIFY_RESPONSE_SIGNATURE_FAILED = 117;
    // Error verifying the ocsp response's signature
    int OCSP_VERIFY_RESPONSE_SIGNATURE_ERROR = 118;
    // OCSP responder certificate is not valid
    int OCSP_RESPONDER_CERTIFICATE_INVALID = 119;
    // OCSP responder certificate revoked
    int OCSP_RESPONDER_CERTPATH_STATUS_REVOKED = 120;
    // OCSP responder certificate undetermined
    int OCSP_RESPONDER_CERTPATH_STATUS_UNDETERMINED = 121;
    // OCSP responder's certificate validation error
    int OCSP_RESPONDER_CERTPATH_VALIDATION_ERROR = 122;
    // Cert expired before this update ocsp field
    int OCSP_CERT_EXPIRED_BEFORE_THIS_UPDATE = 123;
    // Cert status is not ocsp recognized
    int OCSP_CERT_STATUS_NOT_RECOGNIZED = 124;
    // Error generating OCSP request
    int OCSP_REQUEST_GENERATION_ERROR = 125;
    // Cannot get ocsp response
    int OCSP_CANNOT_GET_OCSP_RESPONSE = 126;
    // Verification time is in future or grace period has not elapsed
    int OCSP_VERIFICATION_TIME_IN_FUTURE_OR_GRACE_PERIOD_NOT_ELAPSED = 127;
    // Error getting OCSP invalidity date extension
    int OCSP_INVALIDITY_DATE_EXTENSION_ERROR = 128;
    // OCSP responder not contain ekuOCSPsigning
    int OCSP_DESIGNATED_RESPONDER_NOT_CONTAIN_EKU_OCSPSIGNING = 129;
    // OCSP designated responder not issuer certificate
    int OCSP_DESIGNATED_RESPONDER_NOT_ISSUER_CERT = 130;
    // error getting OCSP nonce in response
    int OCSP_NONCE_RESPONSE_EXTENSION_ERROR = 131;
    // incorrect nonce in OCSP response
    int OCSP_NONCE_RESPONSE_EXTENSION_INVALID = 132;
    // OCSP getting from OCSPStore error
    int OCSP_GETTING_FROM_OCSPSTORE_ERROR = 133;
    // OCSP status undetermined
    int OCSP_STATUS_UNDETERMINED = 134;

    // CRL errors
    // Not found CRL issuer certificate
    int CRL_ISSUER_NOT_FOUND = 201;
    // Error getting CRL distribution point
    int CRL_GETTING_DISTRIBUTION_POINT_ERROR = 202;
    // Not found CRL in server
    int CRL_NOT_FOUND = 203;
    // Error getting CRL from certStores
    int CRL_GETTING_FROM_CERTSTORES_ERROR = 204;
    // Error getting CRL from crlStores
    int CRL_GETTING_FROM_CRLSTORES_ERROR = 205;
    //  Error processing certificate
    int CRL_CERT_PROCESS_ERROR = 206;
    //  CRL Issuer key usage extension not set cRLSign
    int CRL_ISSUER_KEY_USAGE_NOT_SET = 207;
    //  Cannot validate indirect crl
    int CRL_CANNOT_VALIDATE_INDIRECT_CRL = 208;
    //  Invalid remote crl issuer
    int CRL_INVALID_REMOTE_CRL_ISSUER = 209;
    //  Verification time is in future
    int CRL_VERIFICATION_TIME_IN_FUTURE = 210;
    //  Error processing CRLChecker
    int CRL_PROCESS_ERROR = 211;
    //  CRL signature validation failed
    int CRL_SIGNATURE_VALIDATION_FAILED = 212;
    //  CRL has Unsupported critical extensions
    int CRL_UNSUPPORTED_CRL_CRITICAL_EXTENSIONS = 213;
    //  CRL and CRLDP extention not matching
    int CRL_AND_CRLDP_NOT_MATCH = 214;
    //  CRL and Cert issuer not matching
    int CRL_AND_CERT_ISSUERS_NOT_MATCH = 215;
    //  error checking crl IDP extension
    int CRL_CHECKING_CRL_IDP_EXTENSION_FAILED = 216;
    //  Unsupported CRL Entry critical extensions
    int CRL_UNSUPPORTED_CRLENTRY_CRITICAL_EXTENSIONS = 217;
    //  CRL issuer certificate status undetermined
    int CRL_ISSUER_STATUS_UNDETERMINED = 218;
    //  CRL issuer certificate revoked
    int CRL_ISSUER_STATUS_REVOKED = 219;
    //  CRL issuer certificate path not found
    int CRL_ISSUER_CERTPATH_NOTFOUND = 220;
    //  CRL issuer certificate path build error
    int CRL_ISSUER_CERTPATH_BUILD_ERROR = 221;
    //  CRL issuer certificate path validation error
    int CRL_ISSUER_CERTPATH_VALIDATION_ERROR = 222;
    //  Cert expired before this update crl field
    int CRL_CERT_EXPIRED_BEFORE_THIS_UPDATE = 223;
    //  Verification time is in future or grace period has not elapsed
    int CRL_VERIFICATION_TIME_IN_FUTURE_OR_GRACE_PERIOD_NOT_ELAPSED = 224;
    //  CRL next update is omitted
    int CRL_NEXT_UPDATE_OMITTED = 225;
    //  Verification time is before cert validity
    int CRL_VERIF_TIME_BEFORE_CERT_VALIDITY = 226;
    //  Verification time is after cert validity
    int CRL_VERIF_TIME_AFTER_CERT_VALIDITY = 227;
    //  Verification time is after CRL next update field
    int CRL_VERIF_TIME_AFTER_NEXT_UPDATE = 228;
    //  CRL downloading error
    int CRL_DOWNLOADING_ERROR = 229;
    //  CRL not found from crldp
    int CRL_NOT_FOUND_FOR_CRLDP = 230;
    //  check crldp status from certstores failed
    int CRL_CHECK_CRLDP_FROM_CERTSTORES_FAILED = 231;
    //  check crldp status from crlstores failed
    int CRL_CHECK_CRLDP_FROM_CRLSTORES_FAILED = 232;
    //  check crldp status from remote dps failed
    int CRL_CHECK_CRLDP_FROM_REMOTE_CRLS_FAILED = 233;
    //  certificate status undetermined by crl
    int CRL_CERT_STATUS_UNDETERMINED = 234;
    //  crl status undetermined
    int CRL_STATUS_UNDETERMINED = 235;
}
