package com.tordafen.cert.validator.ocsp.store;

import org.bouncycastle.ocsp.OCSPResp;

/**
 * A stored OCSP response together with a precomputed hash, which the selector reuses when the
 * algorithm OID matches.
 */
public interface OCSPRespInfo {

    /**
     * @return the OCSPResp
     * @throws OCSPStoreException
     */
    OCSPResp getOCSPResp() throws OCSPStoreException;

    /**
     * @return the OID of the digest algorithm used to compute the hash of
     *         the OCSPResp
     */
    String getDigestAlgorithmOID();

    /**
     * @return the hash of the OCSP response (with digest algorithm getDigestAlgorithmOID())
     */
    byte[] getDigestValue();

}
