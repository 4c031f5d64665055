package com.tordafen.cert.validator.crl.store;

import com.tordafen.cert.validator.crl.ReasonsMask;

import java.math.BigInteger;
import java.security.cert.X509CRL;
import java.util.Date;
import java.util.List;

/**
 * A CRL kept in a CRL store, with what is known of it without reading it.
 */
public interface CRLInfo
{
    /** Issuer DN in RFC 2253 form. */
    String getIssuer();

    /** CRL number, or null. */
    BigInteger getNumber();

    Date getThisUpdate();

    Date getNextUpdate();

    boolean isArchived();

    List<String> getDistributionPointURIs();

    /** Reasons covered, or null when none are recorded. */
    ReasonsMask getReasons();

    X509CRL getCRL(String provider) throws CRLStoreException;
}
