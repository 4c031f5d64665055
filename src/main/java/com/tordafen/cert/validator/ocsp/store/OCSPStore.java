package com.tordafen.cert.validator.ocsp.store;

import java.util.Collection;

import org.bouncycastle.ocsp.OCSPResp;

/**
 * Storage of OCSP responses. Lookups go through an OCSPRespSelector, and every operation,
 * including size, may fail with OCSPStoreException.
 */
public interface OCSPStore {

    /**
     * Search into the store if there are OCSP responses matching with selector
     * @param selector
     * @return a collection of OCSPRespInfo 
     * @throws OCSPStoreException
     */
    public Collection<OCSPRespInfo> getResponses(OCSPRespSelector selector) 
            throws OCSPStoreException;
    
    /**
     * Add an OCSP response into the store
     * @param ocspResp
     * @throws OCSPStoreException
     */
    public OCSPRespInfo addResponse(OCSPResp ocspResp) 
            throws OCSPStoreException;
    
    /**
     * Remove an OCSP response from the store
     * @param ocspRespInfo
     * @throws OCSPStoreException
     */
    public boolean removeResponse(OCSPRespInfo ocspRespInfo) 
            throws OCSPStoreException;
    
    /**
     * Clear the store, i.e. remove all responses
     * @throws OCSPStoreException
     */
    public int clear() 
            throws OCSPStoreException;

    /**
     * Return the number of OCSP responses in the store
     * @return
     */
    public int size() 
            throws OCSPStoreException;

}
