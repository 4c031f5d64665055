package com.tordafen.xades.content;

import com.tordafen.xades.XadesException;
import com.tordafen.xades.type.XadesTransforms;

/**
 * Signed data factory 
 */
public abstract class SignedDataFactory
{
    /**
     * Protected so subclasses read them in generateSignedData. They stay null until set, and no
     * setter validates its value.
     */
    protected String referenceId;
    protected String referenceDigestAlgorithmURI;
    protected XadesTransforms transforms;
    protected String cti;
    
    /**
     * Set the reference id of the signed data.
     */
    public void setReferenceId(String referenceId)
    {
        this.referenceId = referenceId;
    }

    /**
     * Set the reference digest algorithm URI of the signed data.
     */
    public void setReferenceDigestAlgorithmURI(String referenceDigestAlgorithmURI)
    {
        this.referenceDigestAlgorithmURI = referenceDigestAlgorithmURI;
    }
    
    /**
     * Sets the transforms list.
     */
    public void setTransforms(XadesTransforms transforms)
    {
        // Held by reference. Subclasses may replace it or append to this same object when
        // generating.
        this.transforms = transforms;
    }

    /**
     * Set the commitment type identifier
     */
    public void setCommitmentTypeIdentifier(String cti)
    {
        this.cti = cti;
    }
    
    /**
     * Generate a signed data from the values
     */
    public abstract SignedData generateSignedData() throws XadesException;
}
