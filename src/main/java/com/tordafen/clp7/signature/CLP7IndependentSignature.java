package com.tordafen.clp7.signature;

import com.tordafen.clp7.content.CLP7SignedData;
import com.tordafen.lp7.signature.LP7CounterSignable;
import com.tordafen.lp7.signature.LP7CounterSignature;
import com.tordafen.lp7.signature.LP7IndependentSignature;
import com.tordafen.lp7.signature.LP7SignatureException;

import java.security.cert.CertStore;
import java.security.cert.X509Certificate;
import java.util.Collection;

import org.bouncycastle.asn1.cms.SignerInfo;

/**
 * Implements LP7IndependentSignature for CLP7.<br>
 *
 * Signature version: CLP7
 *
 */

public class CLP7IndependentSignature extends CLP7ContentSignature
implements LP7IndependentSignature, LP7CounterSignable
{

    // ------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------
    /**
     * Creates an independent signature.
     *
     * @param signerInfo SignerInfo containing the signature data (mandatory: cannot be null)
     * @param certStore Certificate storage (optional, can be null)
     * @param signerCertificatePath Certificate path of the signer belonging this signature.
     * @param signedData Content beloging to this signer
     */
    public CLP7IndependentSignature(SignerInfo signerInfo, CertStore certStore, X509Certificate[] signerCertificatePath, CLP7SignedData signedData) throws LP7SignatureException {
        // Adds no state: the content is kept by CLP7ContentSignature, and counter signatures live
        // in the unsigned attributes built by CLP7Signature.
        super(signerInfo,certStore,signerCertificatePath,signedData);
    }
    
    /**
     * Gets the counter signatures applied to this signature as a collection.
     *
     * @return A Collection with all the counter signatures applied to this.
     * @see LP7CounterSignable
     */
    public Collection getCounterSignatures() {
        // The cast always holds because the base constructor always creates a
        // CLP7UnsignedAttributes. Counter signatures are unsigned attributes, so adding one does
        // not touch the signed attributes.
        return ((CLP7UnsignedAttributes)getUnsignedAttributes()).getCounterSignatures();
    }

    /**
     * Count the number of counter signatures applied to this signature.
     *
     * @return The number of applied counter signatures to this.
     * @see LP7CounterSignable
     */
    public int getCounterSignatureCount()
    {
        return ((CLP7UnsignedAttributes)getUnsignedAttributes()).getCounterSignatureCount();
    }

    /**
     * Get an counter signatures contained in this signature.
     *
     * @param index The index of the counter signature in the contents of this level
     * (zero based)
     * @return The requested counter signature
     * @see LP7CounterSignable
     */
    public LP7CounterSignature getCounterSignatureAt(int index) 
    {
        return ((CLP7UnsignedAttributes)getUnsignedAttributes()).getCounterSignatureAt(index);
    }

    /**
     * Add new counter signature to this signature.<br>
     * A signature can be counter signed more than once.
     *
     * @param signature The counter signature to be added to this
     * @see LP7CounterSignable
     */
    public void addCounterSignature(LP7CounterSignature signature) throws LP7SignatureException {
        ((CLP7UnsignedAttributes)getUnsignedAttributes()).addCounterSignature(signature);
    }

}
