package com.tordafen.crl;

import java.security.cert.CRLException;
import java.security.cert.X509CRL;

import org.bouncycastle.asn1.x509.ReasonFlags;

/**
 * Outcome for one distribution point name. It holds either a status code from a checked CRL or the
 * exception that stopped the check, with status 100.
 */
public class CRLVerificationResult {

  private X509CRL crl;

  /**
   * Null when only a directoryName was available for this result.
   */
  private String urlDistributionPoint;

  /**
   * For revoked certificates this is the entry's reason code. Only removeFromCRL is remapped to
   * 50, so codes beyond the listed ones can appear.
   */
  private int certificateStatus;

  private ReasonFlags reasons;

  /**
   * Stays null for results built with a status; only the error constructor sets it.
   */
  private CRLException processCRLException;

  /**
   * <P>
   * Creates a CRLVerificationResult instance for the result of having processed
   * one of the different Distribution Points that contains a certificate.
   * </P>
   * 
   * @param crl
   *            the CRL used for the processing. If the CRL could not be
   *            loaded, this field is set to null.
   * @param urlDistributionPoint
   *            the URL used to download the CRL.
   * @param reasons
   *            the reason flags to the Distribution Point where it is found the
   *            CRL.
   * @param certificateStatus
   *            the certificate status for the Distribution Point.
   *            Possible values are:
   * <li>UNSPECIFIED = 0;
   * <li>KEY_COMPROMISE = 1;
   * <li>CA_COMPROMISE = 2;
   * <li>AFFILIATION_CHANGED = 3;
   * <li>SUPERSEDED = 4;
   * <li>CESSATION_OF_OPERATION = 5;
   * <li>CERTIFICATE_HOLD = 6;
   * <li>CERTIFICATE_GOOD = 50;
   * <li>CRITICAL_ERROR = 100.
   */
  CRLVerificationResult(X509CRL crl, String urlDistributionPoint,
      ReasonFlags reasons, int certificateStatus) {

    this.crl = crl;
    this.urlDistributionPoint = urlDistributionPoint;
    this.reasons = reasons;
    this.certificateStatus = certificateStatus;
  }

  /**
   * <P>
   * Creates a CRLVerificationResult instance for the result of having processed
   * one of the different Distribution Points that contains a certificate.
   * Constructor used when there were an error while processing the CRL.
   * </P>
   * 
   * @param crl
   *            the CRL used for the processing. If the CRL could not be
   *            loaded, this field is set to null.
   * @param urlDistributionPoint
   *            the URL used to download the CRL.
   * @param reasons
   *            the reason flags to the Distribution Point where it is found the
   *            CRL.
   * @param openCRLException
   *            the {@code CRLException} that occurs while processing the CRL.
   *            Possible causes could be: a) Fatal problems downloading the CRL;
   *            b) Invalid CRL format; c) Invalid CRL issuer certificate path;
   *            correct certificate was not found; d) Invalid CRL signature; e)
   *            Outdated CRL.
   */
  CRLVerificationResult(X509CRL crl, String urlDistributionPoint,
      ReasonFlags reasons, CRLException openCRLException) {

    this.crl = crl;
    this.urlDistributionPoint = urlDistributionPoint;
    this.reasons = reasons;
    this.processCRLException = openCRLException;
    // Fixed at 100 so callers can tell errors from answers by status alone. crl may still be set
    // when the failure came after loading, for example a bad signature.
    this.certificateStatus = 100;
  }

  /**
   * The X509CRL used for verification.
   */
  public X509CRL getCRL() {
    return crl;
  }

  /**
   * The URL used to download the CRL.
   */
  public String getURLDistributionPoint() {
    return urlDistributionPoint;
  }

  /**
   * The ReasonFlags indicating the type of the Distribution Point used to
   * download the CRL.
   */
  public ReasonFlags getReasons() {
    return reasons;
  }

  /**
   * One of the possible certificate status:
   * <li>UNSPECIFIED = 0;
   * <li>KEY_COMPROMISE = 1;
   * <li>CA_COMPROMISE = 2;
   * <li>AFFILIATION_CHANGED = 3;
   * <li>SUPERSEDED = 4;
   * <li>CESSATION_OF_OPERATION = 5;
   * <li>CERTIFICATE_HOLD = 6;
   * <li>CERTIFICATE_GOOD = 50;
   * <li>CRITICAL_ERROR = 100.
   */
  public int getCertificateStatus() {
    return certificateStatus;
  }

  /**
   * Returns the CRLException raised while processing the CRL, or null if the
   * CRL was processed successfully.
   */
  public CRLException getProcessCRLException() {
    return processCRLException;
  }
}
