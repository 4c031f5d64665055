package com.tordafen.xades.content;

import com.tordafen.xades.type.XadesTransforms;

/**
 * 
 *  Signed data with details
 */
public interface SignedData
{
    /**
     * May return null. All factories except the referenced one fill in a canonicalization default.
     */
    XadesTransforms getTransforms();

    String getCommitmentTypeIdentifier();

    /**
     *  Returns the mime type of the signed data object
     */
    String getMimeType();

    /**
     * Returns the reference digest algorithm URI of the signed data
     */
    String getReferenceDigestAlgorithmURI();
    
    /**
     * Returns the reference id of the signed data
     */
    String getReferenceId();

}
