/*
 * Builds an EnvelopedSignedData step by step. The setters and addNode pass their values straight
 * to the single object created in the constructor. generateSignedData then copies the reference
 * settings inherited from SignedDataFactory onto that object and returns it.
 */
package com.tordafen.xades.content;

import com.tordafen.xades.XadesException;
import com.tordafen.xades.type.XadesTransforms;

import org.w3c.dom.Node;

/**
 * Enveloped mode
 *
 */
public class EnvelopedSignedDataFactory extends SignedDataFactory
{
    private EnvelopedSignedData envelopedSignedData;
    
    public EnvelopedSignedDataFactory() {
        envelopedSignedData = new EnvelopedSignedData();
    }
    
    public void addNode(Node node)
    {
        envelopedSignedData.addSignedDataObject(node);
    }

    public void setId(String id)
    {
        envelopedSignedData.setId(id);
    }
    
    public void setMimeType(String mimetype)
    {
        envelopedSignedData.setMimeType(mimetype);
    }
    
    public void setEncoding(String encoding)
    {
        envelopedSignedData.setEncoding(encoding);
    }
    
    public void setDescription(String description)
    {
        envelopedSignedData.setDescription(description);
    }
    
    /**
     * Each call returns the same object, so setters called afterwards also change data that was
     * already returned.
     */
    public SignedData generateSignedData() throws XadesException
    {
        // When no transforms were set, or the list is empty, it defaults to one canonical XML 1.0
        // transform. This default is stored in the factory's own field.
        if (transforms == null || transforms.size() == 0) {
            transforms = new XadesTransforms();
            transforms.addTransform("http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
        }
        
        envelopedSignedData.setReferenceId(referenceId);
        envelopedSignedData.setReferenceDigestAlgorithmURI(referenceDigestAlgorithmURI);
        envelopedSignedData.setTransforms(transforms);
        envelopedSignedData.setCommitmentTypeIdentifier(cti);

        return envelopedSignedData;
    }
}
