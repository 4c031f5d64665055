package com.tordafen.clp7.signature;

import com.tordafen.lp7.LP7Exception;
import com.tordafen.lp7.signature.LP7CounterSignable;
import com.tordafen.lp7.signature.LP7CounterSignature;
import com.tordafen.lp7.signature.LP7SignatureException;
import com.tordafen.lp7.signature.signedattributes.cti.LP7CommitmentTypeIndication;

import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.CertStore;
import java.security.cert.X509Certificate;
import java.util.Collection;

import org.bouncycastle.asn1.cms.SignerInfo;

/**
 * Implements LP7CounterSignature for CLP7.
 *
 * Signature version: CLP7
 *
 */

public class CLP7CounterSignature extends CLP7Signature
implements LP7CounterSignature
{

    /**
     * The parent signature
     */
    private LP7CounterSignable parentSignature = null;

    // ------------------------------------------------------------------------
    // Constructor y métodos de inicialización
    // ------------------------------------------------------------------------

    /**
     * Creates a counter signature.
     *
     * @param signerInfo SignerInfo containing the signature data (mandatory: cannot be null)
     * @param certStore Certificate storage (optional, can be null)
     * @param signerCertificatePath Certificate path of the signer belonging this signature.
     * @param parentSignature The signature countersigned by this one
     * @throws LP7SignatureException Cannot parse the signature.
     */
    public CLP7CounterSignature(SignerInfo signerInfo, CertStore certStore,
        X509Certificate[] signerCertificatePath, LP7CounterSignable parentSignature)
            throws LP7SignatureException
    {
        super(signerInfo,certStore,signerCertificatePath);
        // May be null. writeWithParentSignatures then writes only this signature's SignerInfo.
        this.parentSignature = parentSignature;

        // The base constructor has already parsed the signed attributes, and getSignedAttributes
        // is never null. A missing commitment type is accepted. Proof of creation is rejected with
        // an unchecked IllegalArgumentException rather than the declared LP7SignatureException.
        // This keeps appellation signatures, which always carry that type, from being loaded as
        // counter signatures.
        LP7CommitmentTypeIndication cti =
            getSignedAttributes().getCommitmentTypeIndication();
        if (cti!=null && cti.getCommitmentTypeIndentifier().isProofOfCreation())
            throw new IllegalArgumentException("Cannot load a counter signature with a proof of creation commitment type.");
    }

    // ------------------------------------------------------------------------
    // Métodos de LP7CounterSignature
    // ------------------------------------------------------------------------

    /**
     * Get the original signature countersigned by this one
     *
     * @return The parent signature
     */
    public LP7CounterSignable getCounterSignedSignature()
    {
        return parentSignature;
    }

    /**
     * Gets the counter signatures applied to this signature as a collection.
     *
     * @return A Collection with all the counter signature applied to this
     * @see LP7CounterSignature
     */
    public Collection getCounterSignatures()
    {
        // The cast always holds for objects built by CLP7Signature, whose constructor always
        // creates a CLP7UnsignedAttributes. Counter signatures of this signature are kept there,
        // outside the signed attributes.
        return ((CLP7UnsignedAttributes)getUnsignedAttributes()).getCounterSignatures();
    }

    /**
     * Get the number of counter signatures applied to this signature.
     *
     * @return The number of contained counter signatures
     * @see LP7CounterSignature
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
     * @see LP7CounterSignature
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
     * @see LP7CounterSignature
     */
    public void addCounterSignature(LP7CounterSignature signature) throws LP7SignatureException
    {
        ((CLP7UnsignedAttributes)getUnsignedAttributes()).addCounterSignature(signature);
    }

    // ------------------------------------------------------------------------
    // Métodos de LP7Signature
    // ------------------------------------------------------------------------

    /**
     * Write this signature (only the signer info) into the OutputStream
     *
     * @param outputStream stream to write the signature
     */
    public void write(OutputStream outputStream) throws IOException, LP7Exception
    {
        // Writes only the DER-encoded SignerInfo: no signed content, no certificates and no
        // enclosing document structure.
        outputStream.write( signerInfo.getEncoded() );
    }

    /**
     * Write the topmost signature of the chain this signature belongs to
     * into the OutputStream (this signature itself if it has no parent).
     *
     * @param outputStream stream to write the signature
     * @param writeContents Whether the content is saved or not when the
     * topmost signature is an independent signature.
     */
    public void writeWithParentSignatures(OutputStream outputStream, boolean writeContents) throws IOException, LP7Exception
    {
        if (parentSignature==null)
            write(outputStream);
        else
        {
            LP7CounterSignable parent = parentSignature;
            // Walks up the parent chain. The chain must end at an independent signature or at a
            // counter signature with no parent, since a cycle would loop forever. Every parent
            // that is not a CLP7IndependentSignature must be a CLP7CounterSignature, or the cast
            // throws ClassCastException.
            while (true) {
                // Written with its document, so a top signature with no CLP7Document throws
                // LP7Exception.
                if (parent instanceof CLP7IndependentSignature) {
                    // Independent signature: this our stop condition
                    ((CLP7IndependentSignature)parent).write(outputStream,writeContents);
                    return;
                }
                
                LP7CounterSignable newParent = ( (CLP7CounterSignature)parent ).getCounterSignedSignature();
                
                // A counter signature with no parent is the top of the chain; only its bare
                // SignerInfo is written.
                if (newParent != null) 
                    parent = newParent;
                else {
                    ((CLP7CounterSignature)parent).write(outputStream);
                    return;
                }
            }
        }
    }

}
