/*
 * Builds referenced-mode signed data. The setters forward the mime type, encoding, description,
 * reference URI, digest value and reference type to one ReferencedSignedData object made in the
 * constructor. generateSignedData copies the inherited reference settings onto it and returns that
 * object.
 */
package com.tordafen.xades.content;

import com.tordafen.xades.XadesException;

/**
 * Referenced-signature mode
 *
 */
public class ReferencedSignedDataFactory extends SignedDataFactory
{
    private ReferencedSignedData referencedSignedData;
    
    public ReferencedSignedDataFactory() {
        referencedSignedData = new ReferencedSignedData();
    }
    
    public void setMimeType(String mimetype)
    {
        referencedSignedData.setMimeType(mimetype);
    }

    public void setEncoding(String encoding)
    {
        referencedSignedData.setEncoding(encoding);
    }
    
    public void setDescription(String description)
    {
        referencedSignedData.setDescription(description);
    }
    
    public void setReferenceURI(String referenceURI)
    {
        referencedSignedData.setReferenceURI(referenceURI);
    }
    
    public void setReferenceDigestValue(byte[] digestValue)
    {
        referencedSignedData.setReferenceDigestValue(digestValue);        
    }
    
    public void setReferenceType(String type) {
        referencedSignedData.setReferenceType(type);    
    }

    /**
     * Unlike the other factories, no default transform is added here, so the transforms are passed
     * on even when null or empty. Each call returns the same object.
     */
    public SignedData generateSignedData() throws XadesException
    {
        referencedSignedData.setReferenceId(referenceId);
        referencedSignedData.setReferenceDigestAlgorithmURI(referenceDigestAlgorithmURI);
        referencedSignedData.setTransforms(transforms);
        referencedSignedData.setCommitmentTypeIdentifier(cti);

        return referencedSignedData;
    }
}
