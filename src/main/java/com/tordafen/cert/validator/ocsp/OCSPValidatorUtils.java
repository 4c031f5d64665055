/*
 * Static checks on an OCSP response, each of which either returns quietly or throws
 * OCSPCheckerException carrying a localized message key and a RevocationCheckerErrorCodes value.
 * The checks cover the top-level response status, unwrapping the basic response, the responder
 * signature, the responder certificate validity, the nonce echo, and the time window of the
 * response. The archive cutoff date from getArchiveCutoffExtension is one of the inputs to
 * checkResponseTimes, where its presence changes which certificate-validity rule applies. The
 * class keeps no mutable state, so its methods can be called in any order and from any thread.
 */
package com.tordafen.cert.validator.ocsp;

import com.tordafen.cert.validator.RevocationCheckerErrorCodes;
import com.tordafen.cert.validator.utils.ASN1Utils;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import org.apache.log4j.Logger;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.i18n.ErrorBundle;
import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.OCSPException;
import org.bouncycastle.ocsp.OCSPResp;
import org.bouncycastle.ocsp.OCSPRespStatus;
import org.bouncycastle.ocsp.SingleResp;

public class OCSPValidatorUtils {

    private static final Logger log = Logger.getLogger(OCSPValidatorUtils.class);
    /**
     * Base name of the resource bundle that resolves every message key passed to ErrorBundle in
     * this class.
     */
    private static final String RESOURCE_NAME = "com.tordafen.cert.validator.Internationalization";

    /**
     * Returns null when the single response has no archive cutoff extension, and otherwise its
     * GeneralizedTime value as a Date.
     */
    public static Date getArchiveCutoffExtension(SingleResp singleResp) throws OCSPCheckerException {
        Date archiveCutoff = null;
        try
        {
            DERObject ext = ASN1Utils.getExtensionValue(singleResp, OCSPObjectIdentifiers.id_pkix_ocsp_archive_cutoff.getId());
            if (ext != null)
            {
                archiveCutoff = DERGeneralizedTime.getInstance(ext).getDate();
                log.debug("OCSP response contains an Archive Cutoff extension (" + archiveCutoff + ")");
            }
        }
        catch (Exception e)
        {
            // Any decoding failure, including an extension value that is not a GeneralizedTime,
            // ends up here with its cause discarded.
            throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.processArchiveCutoffExtError"),
                    RevocationCheckerErrorCodes.OCSP_ARCHIVE_CUTOFF_EXTENSION_ERROR);
        }
        return archiveCutoff;
    }

    /**
     * Times are compared in milliseconds, and tolerancePeriod widens only the upper bound. For
     * example, with nextUpdate at 1000 and a tolerance of 500, a verification time of 1400 passes
     * and 1600 throws.
     */
    public static void checkResponseTimes(X509Certificate targetCert, Date verificationTime, Date producedAt,
            Date thisUpdate, Date nextUpdate, Date archiveCutoff, long tolerancePeriod) throws OCSPCheckerException {

        // When an archive cutoff is present, the certificate is not checked against the
        // verification time at all. Instead, it must not have expired before the cutoff.
        if (archiveCutoff != null)
        {
            if (archiveCutoff.after(targetCert.getNotAfter()))
            {
                log.debug("The certificate to be checked expired before the \"archive cutoff\" date (" + archiveCutoff
                        + ") of the OCSP response");
                throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.certExpiredBeforeArchiveCutoff",
                        new Object[] { archiveCutoff }), RevocationCheckerErrorCodes.OCSP_CERT_EXPIRED_BEFORE_ARCHIVE_CUTOFF);
            }
        }
        else
        {
            try
            {
                // Without an archive cutoff, the target certificate must be inside its own
                // validity period at the verification time. Each of the two failure directions
                // maps to its own error code.
                targetCert.checkValidity(verificationTime);
            }
            catch (CertificateNotYetValidException ce)
            {
                log.debug("Certificate was not yet valid at verification time");
                throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.certNotYetValid"),
                        RevocationCheckerErrorCodes.OCSP_VERIF_TIME_BEFORE_CERT_VALIDITY);
            }
            catch (CertificateExpiredException ce)
            {
                log.debug("Certificate expired before the verification time");
                throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.certExpired"),
                        RevocationCheckerErrorCodes.OCSP_VERIF_TIME_AFTER_CERT_VALIDITY);
            }
        }
        if (nextUpdate != null)
        {
            // When nextUpdate is set, producedAt is never consulted.
            if (verificationTime.getTime() > nextUpdate.getTime() + tolerancePeriod)
            {
                log.debug("Verification time is after the nextUpdate (" + nextUpdate + ") of the OCSP response");
                throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.verifTimeAfterNextUpdate",
                        new Object[] { nextUpdate }), RevocationCheckerErrorCodes.OCSP_VERIF_TIME_AFTER_RESPONSE_NEXT_UPDATE);
            }
        }
        else
        {
            // When there is no nextUpdate, the production time plus tolerance is the latest
            // acceptable verification time, so producedAt must be non-null on this path.
            if (verificationTime.getTime() > producedAt.getTime() + tolerancePeriod)
            {
                log.debug("OCSP response nextUpdate is not set and verification time is after the producedAt (" + producedAt
                        + ") of the OCSP response");
                throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.verifTimeAfterProducedAt",
                        new Object[] { producedAt }), RevocationCheckerErrorCodes.OCSP_VERIF_TIME_AFTER_RESPONSE_PRODUCTED_AT);
            }
        }
    }

    public static BasicOCSPResp getBasicOCSPResp(OCSPResp ocspResp) throws OCSPCheckerException {
        try
        {
            Object ocspObj = ocspResp.getResponseObject();
            // Only the basic response type is accepted. Any other type is turned into an
            // OCSPException inside the try block, so it leaves through the same catch with
            // OCSP_RESP_TYPE_NOT_SUPPORTED.
            if (ocspObj instanceof BasicOCSPResp)
            {
                return (BasicOCSPResp)ocspObj;
            }
            else
                throw new OCSPException("The type of the OCSP response is not supported");
        }
        catch (OCSPException e)
        {
            throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.getBasicOCSPRespError"),
                    RevocationCheckerErrorCodes.OCSP_RESP_TYPE_NOT_SUPPORTED, e);
        }
    }

    public static void checkResponseStatus(OCSPResp ocspResp) throws OCSPCheckerException {
        // Placeholder value that the switch never reaches, because a failed getStatus throws
        // before it.
        int ocspRespStatus = -1;
        try
        {
            // Any Throwable from reading the status, not only exceptions, is mapped to
            // OCSP_RESP_STATUS_ERROR.
            ocspRespStatus = ocspResp.getStatus();
        }
        catch (Throwable e)
        {
            throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.ocspRespStatusError"),
                    RevocationCheckerErrorCodes.OCSP_RESP_STATUS_ERROR);
        }
        // OCSP response status values (RFC 2560)
        switch (ocspRespStatus)
        {
        // SUCCESSFUL is the only listed status that returns. The five error statuses share one
        // error code but differ in message key, and a value outside the listed cases falls out of
        // the switch without an exception.
        case OCSPRespStatus.SUCCESSFUL:
            break;
        case OCSPRespStatus.MALFORMED_REQUEST:
            throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.ocspRespStatusMalformedRequest"),
                    RevocationCheckerErrorCodes.OCSP_RESP_STATUS_ERROR);
        case OCSPRespStatus.INTERNAL_ERROR:
            throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.ocspRespStatusInternalError"),
                    RevocationCheckerErrorCodes.OCSP_RESP_STATUS_ERROR);
        case OCSPRespStatus.TRY_LATER:
            throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.ocspRespStatusTryLater"),
                    RevocationCheckerErrorCodes.OCSP_RESP_STATUS_ERROR);
        case OCSPRespStatus.SIGREQUIRED:
            throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.ocspRespStatusSigrequired"),
                    RevocationCheckerErrorCodes.OCSP_RESP_STATUS_ERROR);
        case OCSPRespStatus.UNAUTHORIZED:
            throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.ocspRespStatusUnauthorized"),
                    RevocationCheckerErrorCodes.OCSP_RESP_STATUS_ERROR);
        }
    }

    /**
     * The nonce in the response and the nonce sent in the request must either both be absent or
     * both be present with identical bytes. A null nonceRequest means no nonce was sent.
     */
    public static void checkResponseNonce(byte[] nonceRequest, BasicOCSPResp basicOCSPResp) throws OCSPCheckerException {
        try
        {
            ASN1OctetString nonceResponse = DEROctetString.getInstance(ASN1Utils.getExtensionValue(basicOCSPResp,
                    OCSPObjectIdentifiers.id_pkix_ocsp_nonce.getId()));
            // The response carries no nonce, which is accepted only when none was sent.
            if (nonceResponse == null)
            {
                if (nonceRequest != null)
                {
                    throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.ocspRespNotContainNonce"),
                            RevocationCheckerErrorCodes.OCSP_NONCE_RESPONSE_EXTENSION_INVALID);
                }
            }
            else
            {
                // The response has a nonce even though the request sent none.
                if (nonceRequest == null)
                {
                    throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.ocspRespContainsNonce"),
                            RevocationCheckerErrorCodes.OCSP_NONCE_RESPONSE_EXTENSION_INVALID);
                }

                // The octets of the nonce are compared by content, byte for byte.
                if(!Arrays.equals(nonceResponse.getOctets(), nonceRequest))
                {
                    throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.ocspRespInvalidNonce"),
                            RevocationCheckerErrorCodes.OCSP_NONCE_RESPONSE_EXTENSION_INVALID);
                }
            }
        }
        catch (OCSPCheckerException e)
        {
            // The check's own exceptions are rethrown unchanged, so the generic catch below does
            // not relabel them as decoding errors.
            throw e;
        }
        catch (Exception e)
        {
            throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.decodingOCSPRespNonceError"),
                    RevocationCheckerErrorCodes.OCSP_NONCE_RESPONSE_EXTENSION_ERROR, e);
        }
    }

    public static void checkResponderCertValidity(X509Certificate responderCert, Date validationTime) throws OCSPCheckerException {
        try
        {
            // Any failure here, including expired, not yet valid, or any other exception, is
            // reported as OCSP_RESPONDER_CERTIFICATE_INVALID.
            responderCert.checkValidity(validationTime);
        }
        catch (Exception e)
        {
            log.debug("OCSP responder's certificate is invalid at the verification time");
            throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.responderCertInvalid"),
                    RevocationCheckerErrorCodes.OCSP_RESPONDER_CERTIFICATE_INVALID);
        }
    }

    public static void checkResponseSignature(X509Certificate responderCert, BasicOCSPResp basicOCSPResp)
            throws OCSPCheckerException {
        try
        {
            // The verification uses the responder certificate's public key through the "BC"
            // provider. A false result means a bad signature, which is kept apart from
            // verification errors.
            if (!basicOCSPResp.verify(responderCert.getPublicKey(), "BC"))
            {
                throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.responseSignatureVerificationFailed"),
                        RevocationCheckerErrorCodes.OCSP_VERIFY_RESPONSE_SIGNATURE_FAILED);
            }
        }
        catch (OCSPCheckerException e)
        {
            // This rethrow keeps a failed signature under its own error code, instead of the
            // generic VERIFY_RESPONSE_SIGNATURE_ERROR that the next catch assigns.
            throw e;
        }
        catch (Exception e)
        {
            throw new OCSPCheckerException(new ErrorBundle(RESOURCE_NAME, "OCSPChecker.responseSignatureVerificationError"),
                    RevocationCheckerErrorCodes.OCSP_VERIFY_RESPONSE_SIGNATURE_ERROR, e);
        }
    }
}
