package com.tordafen.xades.content;

import com.tordafen.xades.type.XadesTransforms;

/**
 *  Abstract class for SignedData interfaces
 *
 */
public abstract class AbstractSignedData implements SignedData
{
    /**
     * All fields start null and nothing here checks or defaults them. The factories fill them in
     * generateSignedData.
     */
    private String referenceId;
    private String referenceDigestAlgorithmURI;
    private XadesTransforms transforms;
    /**
     * Holds the commitment type identifier, or null when none was set.
     */
    private String cti;

    public AbstractSignedData()
    {}

    /**
     * Returns the reference id of the signed data
     */
    public String getReferenceId()
   
    {
        return referenceId;
    }
    
    /**
     * Set the reference id of the signed data.
     */
    public void setReferenceId(String referenceId)
    {
        this.referenceId = referenceId;
    }

    /**
     * Returns the reference digest algorithm URI of the signed data
     */
    public String getReferenceDigestAlgorithmURI()
    {
        return referenceDigestAlgorithmURI;
    }
    
    /**
     * Set the reference digest algorithm URI of the signed data.
     */
    public void setReferenceDigestAlgorithmURI(String referenceDigestAlgorithmURI)
    {
        this.referenceDigestAlgorithmURI = referenceDigestAlgorithmURI;
    }

    /**
     * Sets the commitment type identifier
     */
    public void setCommitmentTypeIdentifier(String identifier)
    {
        this.cti = identifier;
    }
    
    /**
     * Returns the commitment type identifier
     */
    public String getCommitmentTypeIdentifier()
    {
        return cti;
    }

    /**
     * Sets the transforms list
     */
    public void setTransforms(XadesTransforms transforms)
    {
        // Stores the object as given, so later changes made to it through another holder show here
        // too.
        this.transforms = transforms;
    }

    /**
     * Returns the transforms list
     */
    public XadesTransforms getTransforms()
    {
        return transforms;
    }
}
