package com.tordafen.clp7.signature;

import com.tordafen.clp7.document.CLP7Document;
import com.tordafen.commons.algorithm.LP7AlgoUtils;
import com.tordafen.commons.algorithm.LP7SignatureAlgorithm;
import com.tordafen.lp7.document.LP7Document;
import com.tordafen.lp7.signature.LP7Signature;
import com.tordafen.lp7.signature.LP7SignatureException;
import com.tordafen.lp7.signature.LP7SignedAttributes;
import com.tordafen.lp7.signature.LP7UnsignedAttributes;

import java.security.cert.CertStore;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.SignerInfo;

/**
 * All derived fields are computed once in the constructor from the SignerInfo and the path.
 * setSignerInfo replaces only the SignerInfo; the algorithm, attributes, signer certificate and
 * signature value keep describing the old one.
 */
public abstract class CLP7Signature implements LP7Signature
{
    /** SignerInfo containing the signature data */
    protected SignerInfo signerInfo = null;
    /** Certificate store with other supporting certificates */
    protected CertStore certStore = null;
    /** CLP7 document that contains this signature */
    protected CLP7Document document = null;
    /** Algorithm used to compute the digest and sign it */
    protected LP7SignatureAlgorithm signatureAlgorithm = null;
    /** Signed attributes of the signature */
    protected CLP7SignedAttributes signedAttributes = null;
    /** Unsigned attributes of the signature */
    protected CLP7UnsignedAttributes unsignedAttributes = null;
    /** Certificate of the signer of this signature */
    protected X509Certificate signerCertificate = null;
    /** Certificate path of the signer of this signature */
    protected X509Certificate[] certificatePath;
    /** Value of the signature */
    protected byte[] signatureValue;

    // ------------------------------------------------------------------------
    // Constructor y métodos de inicialización
    // ------------------------------------------------------------------------

    /**
     * Creates a signature.
     *
     * @param signerInfo SignerInfo containing a CLP7 signature data (mandatory: cannot be null)
     * @param certStore Certificate storage (optional, can be null)
     * @param signerCertificatePath Certificate path of the signer belonging this signature.
     * @throws LP7SignatureException Cannot parse the signature.
     */
    public CLP7Signature(SignerInfo signerInfo, CertStore certStore,
        X509Certificate[] signerCertificatePath) 
    throws LP7SignatureException
    {
        // Both references are kept as given. certStore may be null, and the factories in this
        // package always pass null.
        this.signerInfo = signerInfo;
        this.certStore = certStore;

        // Reconstruct the signature algorithm
        String sigAlgorithmName = LP7AlgoUtils.getDigestWithSignatureName(
                signerInfo.getDigestAlgorithm().getObjectId().getId(),
                signerInfo.getDigestEncryptionAlgorithm().getObjectId().getId());
        this.signatureAlgorithm = LP7SignatureAlgorithm.getInstance(sigAlgorithmName);

        // Load the AuthenticatedAttributes and create a hash table with them
        ASN1Set authenticatedAttributes = signerInfo.getAuthenticatedAttributes();

        // When the SignerInfo has no authenticated attributes, an empty CLP7SignedAttributes is
        // used, so getSignedAttributes never returns null.
        if (authenticatedAttributes==null)
            signedAttributes = new CLP7SignedAttributes();
        else
            signedAttributes = new CLP7SignedAttributes(new AttributeTable(authenticatedAttributes));
        
        // Load unsigned attributes
        AttributeTable unsignedAttributeTable = null;
        // The table stays null when there are no unauthenticated attributes, but a
        // CLP7UnsignedAttributes is always created.
        if (signerInfo.getUnauthenticatedAttributes()!=null)
            unsignedAttributeTable = new AttributeTable(signerInfo.getUnauthenticatedAttributes());
        // This object is passed while still under construction, so subclass fields such as
        // signedData or parentSignature are not yet assigned at this point.
        unsignedAttributes = new CLP7UnsignedAttributes(this,certStore,unsignedAttributeTable);

        // take the certificate path and set the signerCertificate
        this.certificatePath = signerCertificatePath;
        // The path must be non-null and non-empty, and element 0 is taken as the signer. A null or
        // empty path fails with a runtime exception, not LP7SignatureException.
        this.signerCertificate = signerCertificatePath[0];

        // the signature is already completed
        signatureValue = signerInfo.getEncryptedDigest().getOctets();
    }

    // ------------------------------------------------------------------------
    // Métodos heredados de LP7Signature
    // ------------------------------------------------------------------------

    /**
     * Whether the signature can be updated or not.
     *
     * @return always <code>true</code>
     */
    public boolean isUpdatable() {
        // Always true for every subclass, since none overrides it.
        return true;
    }

    /**
     * Returns the SignerInfo containing this CLP7 signature information.
     *
     * @return the CLP7 SignerInfo of the signature (DER format)
     */
    public SignerInfo getSignerInfo() {
        return signerInfo;
    }

    /**
     * Changes the signerInfo stored by this object.
     *
     * @param signerInfo (DER format)
     */
    void setSignerInfo(SignerInfo signerInfo) {
        // Package-private. Nothing derived from the earlier SignerInfo is recomputed.
        this.signerInfo = signerInfo;
    }

    /**
     * Gets the store with the certificates and certificate revocation lists.<br>
     * Can be null, don't use this method to get the certificates necessary to
     * validate the signature, use instead the getSignerCertificatePath() method.
     * 
     * @return certStore
     */
    public CertStore getCertStore(){
       // May be null; the factories here build signatures without a cert store.
       return this.certStore;
    }

    /**
     * Stores the document that contains this signature.
     *
     * @param document The LP7Document containing this signature:
     */
    public void setLP7Document(CLP7Document document) {
        // Must be called before write on content signatures, which throw LP7Exception while no
        // document is set.
        this.document = document;
    }

    /**
     * Returns the document that contains this signature or null if is not saved
     *
     * @return The containing LP7Document
     */
    public LP7Document getLP7Document() {
        return document;
    }

    /**
     * Obtain the digest and signature algorithm of this signature.
     *
     * @return The algorithm used to compute the digest and sign it
     * @see LP7Signature
     */
    public LP7SignatureAlgorithm getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    /**
     * Return a reference to the certificate of the signer of this signature.
     *
     * @return The certificate of the signer
     */
    public X509Certificate getSignerCertificate() {
        return signerCertificate;
    }

    /**
     * Return the certificate path of the signer of this signature,
     * including the certificate of the signer (first in the array)
     *
     * @return an array of X509Certificate with the certificate path
     * of the signer, including its own public certificate
     */
    public X509Certificate[] getSignerCertificatePath() {
        // Returns the constructor's array itself. Changing its elements changes this path, but not
        // getSignerCertificate, which was fixed at construction.
        return certificatePath;
    }

    /**
     * Gets the signed attributes of the signature.
     *
     * @return A LP7SignedAttributes object containing the signed
     * attributes of the signature
     */
    public LP7SignedAttributes getSignedAttributes() {
        return signedAttributes;
    }

    /**
     * Gets the unsigned attributes applied to the signature.
     *
     * @return The unsigned attributes of the signature
     */
    public LP7UnsignedAttributes getUnsignedAttributes() {
        return unsignedAttributes;
    }

    /**
     * Gets the signature value, an octet string containing the digest
     * signed with the private key of the signer.
     *
     * @return the signature, a byte array containing a digest encrypted
     * using the private key of the signer for the signature
     */
    public byte[] getSignatureValue() {
        // Returns the stored array itself, read once from the SignerInfo's encrypted digest at
        // construction.
        return signatureValue;
    }

}
