/*
 * Builds external-mode signed data around one ExternalSignedData object created from the given
 * URI. The setters forward mime type, encoding and description to it, and generateSignedData adds
 * the inherited reference settings.
 */
package com.tordafen.xades.content;

import com.tordafen.xades.XadesException;
import com.tordafen.xades.type.XadesTransforms;

/**
 *  External mode
 */
public class ExternalSignedDataFactory extends SignedDataFactory
{
    private ExternalSignedData externalSignedData;
    
    public ExternalSignedDataFactory(String externalURI) {
        externalSignedData = new ExternalSignedData(externalURI);
    }
    
    public void setMimeType(String mimetype)
    {
        externalSignedData.setMimeType(mimetype);
    }

    public void setEncoding(String encoding)
    {
        externalSignedData.setEncoding(encoding);
    }

    public void setDescription(String description)
    {
        externalSignedData.setDescription(description);
    }
    
    /**
     * Returns the same object on every call.
     */
    public SignedData generateSignedData() throws XadesException
    {
        // An unset or empty transform list becomes a single canonical XML 1.0 transform, stored in
        // the factory field.
        if (transforms == null || transforms.size() == 0) {
            transforms = new XadesTransforms();
            transforms.addTransform("http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
        }
        
        externalSignedData.setReferenceId(referenceId);
        externalSignedData.setReferenceDigestAlgorithmURI(referenceDigestAlgorithmURI);
        externalSignedData.setTransforms(transforms);
        externalSignedData.setCommitmentTypeIdentifier(cti);

        return externalSignedData;
    }
}
