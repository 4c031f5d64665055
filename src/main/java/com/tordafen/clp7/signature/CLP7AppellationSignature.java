package com.tordafen.clp7.signature;

import com.tordafen.clp7.content.CLP7SignedData;
import com.tordafen.lp7.signature.LP7AppellationSignature;
import com.tordafen.lp7.signature.LP7SignatureException;

import java.security.cert.CertStore;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.cms.SignerInfo;

/**
 * An object identifying, in a cryptographic way, the will to approve an action 
 * defined in the content to be signed.<p>
 *
 * Signature version: CLP7 <p> 
 *
 */


public class CLP7AppellationSignature extends CLP7ContentSignature 
implements LP7AppellationSignature
{

    // ------------------------------------------------------------------------
    // Constructor y métodos de inicialización
    // ------------------------------------------------------------------------
    /**
     * Create an appellation signature.<br>
     * This contructor should <b>never</b> be called by user code: use the 
     * CLP7AppellationSignatureFactory instead.
     * @see CLP7AppellationSignatureFactory
     * @param signerInfo SignerInfo containing the signature data (mandatory: cannot be null)
     * @param certStore Certificate storage (optional, can be null)
     * @param signerCertificatePath Certificate path of the signer belonging this signature.
     * @param signedData signed content beloging to this signer
     * @throws LP7SignatureException Cannot build the signature
     */
    public CLP7AppellationSignature(SignerInfo signerInfo, CertStore certStore,
            X509Certificate[] signerCertificatePath, CLP7SignedData signedData)
    throws LP7SignatureException
    {
        // Adds no state of its own: the signed content is kept by CLP7ContentSignature. The signer
        // info is parsed once by CLP7Signature, and signerCertificatePath must hold at least one
        // certificate because the base constructor reads element 0 as the signer certificate.
        super(signerInfo, certStore, signerCertificatePath, signedData);
    }



}
