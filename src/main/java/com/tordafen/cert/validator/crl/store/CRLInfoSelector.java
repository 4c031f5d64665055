/*
 * Holds optional CRL criteria that callers set one at a time, then tests one CRLInfo at a time
 * against all of them in match. The cheap archived flag is checked first, then the issuer, the
 * distribution point URIs, the reasons and the CRL number bounds. The first failing criterion
 * returns false.
 */
package com.tordafen.cert.validator.crl.store;

import com.tordafen.cert.validator.crl.ReasonsMask;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.X509Principal;

/**
 * Selects CRLInfos. A criterion left unset (null or empty) matches everything. A CRL matches
 * when it has one of the distribution point URIs, one of the issuers, covers one of the reasons,
 * has the archived flag, and its number lies within the bounds.
 */
public class CRLInfoSelector
{
    /**
     * This is a private copy of the caller's list, so later changes to that list do not alter the
     * filter.
     */
    private List<String> distributionPointURIs = new ArrayList<String>();

    /**
     * Both addIssuerPrincipal overloads feed this set, and each call adds one more accepted
     * issuer.
     */
    private Set<X500Principal> issuers = new HashSet<X500Principal>();

    private ReasonsMask reasons;

    /**
     * Null means the archived state is ignored, while TRUE or FALSE must equal the CRL's flag.
     */
    private Boolean archived;

    private BigInteger minCRLNumber;

    private BigInteger maxCRLNumber;

    public void setDistributionPointURIs(List<String> distributionPointURIs)
    {
        // Passing null resets the filter to the empty list, which turns the URI criterion off.
        this.distributionPointURIs = distributionPointURIs == null ? new ArrayList<String>()
                : new ArrayList<String>(distributionPointURIs);
    }

    public void addIssuerPrincipal(X509Principal issuer)
    {
        // The BouncyCastle principal is converted through its DER encoding, so both overloads
        // compare X500Principal values.
        if (issuer != null) issuers.add(new X500Principal(issuer.getEncoded()));
    }

    public void addIssuerPrincipal(X500Principal issuer) throws IOException
    {
        if (issuer != null) issuers.add(issuer);
    }

    public void setReasons(ReasonsMask reasons)
    {
        this.reasons = reasons;
    }

    public void setArchived(Boolean archived)
    {
        this.archived = archived;
    }

    public void setMinCRLNumber(BigInteger minCRLNumber)
    {
        this.minCRLNumber = minCRLNumber;
    }

    public void setMaxCRLNumber(BigInteger maxCRLNumber)
    {
        this.maxCRLNumber = maxCRLNumber;
    }

    public boolean match(CRLInfo crlInfo)
    {
        if (archived != null && archived.booleanValue() != crlInfo.isArchived()) {
            return false;
        }
        // The stored issuer string is parsed into an X500Principal, so the match uses
        // X500Principal equality rather than raw text.
        if (!issuers.isEmpty() && (crlInfo.getIssuer() == null || !issuers.contains(new X500Principal(crlInfo.getIssuer())))) {
            return false;
        }
        if (!distributionPointURIs.isEmpty()) {
            boolean found = false;
            // Every URI of the CRL is checked, and one URI in common is enough to pass.
            for (String uri : crlInfo.getDistributionPointURIs()) {
                found |= distributionPointURIs.contains(uri);
            }
            if (!found) {
                return false;
            }
        }
        // A CRL that records no reasons passes this test. One with recorded reasons fails only
        // when it shares none with the wanted reasons.
        if (reasons != null && crlInfo.getReasons() != null && crlInfo.getReasons().intersect(reasons).getReasons() == 0) {
            return false;
        }
        BigInteger number = crlInfo.getNumber();
        // Both bounds are inclusive, and a CRL without a number fails whenever a bound is set. For
        // example, with min 5 and max 10, number 10 passes, 11 fails and null fails.
        if (minCRLNumber != null && (number == null || number.compareTo(minCRLNumber) < 0)) {
            return false;
        }
        if (maxCRLNumber != null && (number == null || number.compareTo(maxCRLNumber) > 0)) {
            return false;
        }
        return true;
    }
}
