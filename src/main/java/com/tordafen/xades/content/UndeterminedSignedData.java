package com.tordafen.xades.content;

import com.tordafen.xades.type.XadesTransforms;

/**
 * Undetermined mode
 */
public class UndeterminedSignedData implements SignedData
{
    /**
     * Every field stays null until its setter is called. No factory or default applies here.
     */
    private String referenceId;
    private String referenceType;
    private String referenceURI;
    private XadesTransforms referenceTransforms;
    private String referenceDigestMethodURI;
    private byte[] referenceDigestValue;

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
     * Returns the reference type
     * @return The attribute value or null if none is set.
     */
    public String getReferenceType()
    {
        return referenceType;
    }
    
    /**
     * Sets the reference type
     * @param type The attribute <ReferenceType>
     */
    public void setReferenceType(String type)
    {
        referenceType = type;
    }
    
    /**
     * Returns the reference URI
     */
    public String getReferenceURI()
    {
        return referenceURI;
    }
    
    /**
     * Sets the reference URI for this instance
     */
    public void setReferenceURI(String uri)
    {
        referenceURI = uri;
    }
    
    /**
     * Sets the reference transforms list
     */
    public void setReferenceTransforms(XadesTransforms transforms)
    {
        // No default transform is applied, so getTransforms returns exactly this value or null.
        this.referenceTransforms = transforms;
    }
    
    /**
     * Returns the reference digest algorithm URI of the signed data
     */
    public String getReferenceDigestAlgorithmURI()
    {
        return referenceDigestMethodURI;
    } 
    
    /**
     * Sets the reference digest algorithm URI
     */
    public void setReferenceDigestAlgorithmURI(String uri)
    {
        referenceDigestMethodURI = uri;
    }
    
    /**
     * Returns the reference digest value of this signed data
     */
    public byte[] getReferenceDigestValue()
    {
        // Returns the stored array itself, so changes made by the caller alter this object's
        // value.
        return referenceDigestValue;
    }
    
    /**
     * Sets the reference digest value
     */
    public void setReferenceDigestValue(byte[] digestValue)
    {
        // Keeps the passed array, not a copy.
        this.referenceDigestValue = digestValue;
    } 

    public XadesTransforms getTransforms()
    {
        return referenceTransforms;
    }

    public String getCommitmentTypeIdentifier()
    {
        // Always null: this mode carries no commitment type.
        return null;
    }
    
    public String getMimeType()
    {
        // Always null: this mode has no mime type.
        return null;
    }
}
