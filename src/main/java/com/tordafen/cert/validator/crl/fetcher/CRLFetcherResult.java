/*
 * Turns downloaded bytes into an X509CRL through create, the only way to build one, and keeps the
 * digest of those exact bytes next to the CRL and its last modified date.
 */
package com.tordafen.cert.validator.crl.fetcher;

import com.tordafen.commons.algorithm.LP7AlgoUtils;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.util.Date;

/**
 * A fetched CRL, its last modified date and the digest of its downloaded bytes.
 */
public class CRLFetcherResult
{
    private X509CRL crl;

    private Date lastModified;

    private String digestAlgorithmOID;

    private byte[] digestValue;

    private CRLFetcherResult(X509CRL crl, Date lastModified, String digestAlgorithmOID, byte[] digestValue)
    {
        this.crl = crl;
        this.lastModified = lastModified;
        this.digestAlgorithmOID = digestAlgorithmOID;
        this.digestValue = digestValue;
    }

    /**
     * Parses the downloaded bytes and digests them with the algorithm of the parameters, if any.
     */
    static CRLFetcherResult create(byte[] encoded, Date lastModified, CRLFetcherParameters params) throws CRLFetcherException
    {
        try {
            String provider = params.getProvider();
            // A null provider means the default JCA providers, for the CertificateFactory and the
            // MessageDigest alike.
            CertificateFactory factory = provider == null ? CertificateFactory.getInstance("X.509")
                    : CertificateFactory.getInstance("X.509", provider);
            X509CRL crl = (X509CRL) factory.generateCRL(new ByteArrayInputStream(encoded));
            // A null CRL is reported as no CRL at the URI.
            if (crl == null) {
                throw new CRLFetcherException("No CRL at " + params.getURI());
            }
            byte[] digestValue = null;
            String digestAlgOID = params.getDigestAlgorithmOID();
            // The digest covers the bytes as downloaded, not a re-encoding of the CRL; without an
            // OID no digest is made and getDigestValue gives null.
            if (digestAlgOID != null) {
                String digestAlgName = LP7AlgoUtils.getAlgorithmNameFromOID(digestAlgOID);
                MessageDigest md = provider == null ? MessageDigest.getInstance(digestAlgName)
                        : MessageDigest.getInstance(digestAlgName, provider);
                digestValue = md.digest(encoded);
            }
            return new CRLFetcherResult(crl, lastModified, digestAlgOID, digestValue);
        } catch (CRLFetcherException e) {
            // Rethrown as is so the message above is not wrapped in the generic one below.
            throw e;
        } catch (Exception e) {
            throw new CRLFetcherException("Cannot read the CRL from " + params.getURI(), e);
        }
    }

    public X509CRL getCRL()
    {
        return crl;
    }

    public Date getLastModified()
    {
        return lastModified;
    }

    public String getDigestAlgorithmOID()
    {
        return digestAlgorithmOID;
    }

    public byte[] getDigestValue()
    {
        // The stored array itself is returned, not a copy.
        return digestValue;
    }
}
