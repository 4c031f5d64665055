package com.tordafen.cert.validator.crl.store;

import com.tordafen.cert.validator.crl.ReasonsMask;
import com.tordafen.cert.validator.crl.fetcher.CRLFetcher;

import java.security.cert.X509CRL;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A store of CRLs, kept (or archived) with the distribution point URIs they come from.
 */
public interface CRLStore
{
    CRLInfo addCRL(boolean archive, ReasonsMask reasons, List<String> uriList, X509CRL crl, Date lastModified)
            throws CRLStoreException;

    CRLInfo addCRL(boolean archive, ReasonsMask reasons, List<String> uriList, List<CRLFetcher> crlFetcherList)
            throws CRLStoreException;

    /** The CRLs matching the selector, or all of them when it is null. */
    Collection<CRLInfo> getCRLs(CRLInfoSelector crlInfoSelector) throws CRLStoreException;

    CRLInfo updateCRL(CRLInfo crlInfo, List<CRLFetcher> crlFetcherList) throws CRLStoreException;

    Collection<CRLInfo> updateCRLs(CRLInfoSelector crlInfoSelector, List<CRLFetcher> crlFetcherList)
            throws CRLStoreException;

    /** Removes the CRLs (but the archived ones if asked) and gives how many were removed. */
    int clear(boolean keepArchivedCRL) throws CRLStoreException;

    int size();
}
