package com.tordafen.cert.validator.crl;

/**
 * Decides which downloaded CRLs are added to the store set by setCRLStoreForDownloadedCRLs.
 * CRLCheckerParameters defaults to ONLY_VERIFIED.
 */
public enum AddDownloadedRevocationDataToStoreType
{
    /**
     * Only add crl to the crl store if the crl is verified.
     */
    ONLY_VERIFIED,
    
    /**
     * Always add crl to the crl store.
     */
    ALL
}
