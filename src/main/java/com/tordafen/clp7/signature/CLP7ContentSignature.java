package com.tordafen.clp7.signature;

import com.tordafen.clp7.content.CLP7SignedData;
import com.tordafen.lp7.LP7Exception;
import com.tordafen.lp7.content.LP7SignedData;
import com.tordafen.lp7.signature.LP7ContentSignature;
import com.tordafen.lp7.signature.LP7SignatureException;

import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.CertStore;
import java.security.cert.X509Certificate;
import java.util.Collections;

import org.bouncycastle.asn1.cms.SignerInfo;

/**
 * Abstract class for any signature that can sign content
 *
 * Signature version: CLP7
 *
 */

public abstract class CLP7ContentSignature extends CLP7Signature
implements LP7ContentSignature
{
    /**
     * Signed content of this signature
     */
    private CLP7SignedData signedData = null;

    // ------------------------------------------------------------------------
    // Constructor y métodos de inicialización
    // ------------------------------------------------------------------------

    /**
     * Creates a content signature.
     *
     * @param signerInfo SignerInfo containing the signature data (mandatory: cannot be null)
     * @param certStore Certificate storage (optional, can be null)
     * @param signerCertificatePath Certificate path of the signer belonging this signature.
     * @param signedData Content beloging to this signer
     */
    public CLP7ContentSignature(SignerInfo signerInfo, CertStore certStore,
        X509Certificate[] signerCertificatePath, CLP7SignedData signedData)
            throws LP7SignatureException
    {
        super(signerInfo,certStore,signerCertificatePath);
        // Stored as given, with no null check. getSignedContent returns this same reference, or
        // null if none was passed.
        this.signedData = signedData;
    }
    // ------------------------------------------------------------------------
    // Métodos de LP7ContentSignature
    // ------------------------------------------------------------------------

    /**
     * Gets the signed data of this signature
     *
     * @return the signed data (as a LP7SignedData object)
     */
    public LP7SignedData getSignedContent()
    {
        return signedData;
    }

    /**
     * Write this signature in a stream, including the signed content
     *
     * @param outputStream the stream in which signature is saved.
     * @throws IOException Error writing to the stream
     * @throws LP7Exception Not saved in a LP7Document
     */
    public void write(OutputStream outputStream) throws IOException, LP7Exception
    {
        // The one-argument form always includes the signed content.
        this.write(outputStream,true);
    }

    /**
     * Write this signature in a stream
     *
     * @param outputStream the stream in which signature is saved.
     * @param writeContents Whether the signed content is saved or not.
     * @throws IOException Error writing to the stream
     * @throws LP7Exception Not saved in a LP7Document
     */
    public void write(OutputStream outputStream, boolean writeContents) throws IOException, LP7Exception
    {
        // document is only set through setLP7Document. A freshly generated signature has none, so
        // it cannot be written until it is placed in a CLP7Document. The write itself emits a
        // whole document holding just this one signature.
        if (document==null)
            throw new LP7Exception("No CLP7Document is associated with the signature");

        // Write a document with one signature
        document.write(outputStream, Collections.singletonList(this), writeContents);
    }

}
