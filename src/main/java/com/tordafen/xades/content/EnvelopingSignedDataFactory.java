package com.tordafen.xades.content;

import com.tordafen.xades.XadesException;
import com.tordafen.xades.type.XadesTransforms;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Enveloping mode
 *
 */
public class EnvelopingSignedDataFactory extends SignedDataFactory
{
    private Document document;
    private Node parentSignatureNode;
    private String signedNodeId;
    
    /**
     * Creates a factory bound to the given document.
     */
    public EnvelopingSignedDataFactory(Document document)
    {
        this.document = document;
    }

    /**
     * Creates a factory for the given parent signature node; the document
     * is taken from that node.
     */
    public EnvelopingSignedDataFactory(Node parentSignatureNode)
    {
        this.parentSignatureNode = parentSignatureNode;
        // The document comes from the node, so a null node throws NullPointerException.
        this.document = parentSignatureNode.getOwnerDocument();
    }

    /**
     * Sets the id of the node to be signed
     */
    public void setNodeToBeSigned(String nodeToBeSignedId)
    {
        this.signedNodeId = nodeToBeSignedId;
    }
    
    /**
     * Generate a signed data from the values
     */
    public SignedData generateSignedData() throws XadesException
    {
        // With no transforms given, this defaults to Canonical XML 1.0, as the other factories do.
        if (transforms == null || transforms.size() == 0) {
            transforms = new XadesTransforms();
            transforms.addTransform("http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
        }
        
        // The enveloped-signature transform is put first, when neither it nor an XPath transform
        // is present: it needs the nodes of the document, and takes the signature out before the
        // other transforms run. With the default, the list becomes enveloped-signature, then c14n.
        if (!transforms.contains("http://www.w3.org/TR/1999/REC-xpath-19991116") &&
            !transforms.contains("http://www.w3.org/2000/09/xmldsig#enveloped-signature")) {
            String[] uris = transforms.getTransformsAlgorithmURI();
            transforms = new XadesTransforms();
            transforms.addTransform("http://www.w3.org/2000/09/xmldsig#enveloped-signature");
            for (int n = 0; n < uris.length; n++) {
                transforms.addTransform(uris[n]);
            }
        }

        // A new instance on each call. Since it is built from the document, the parent node may
        // stay null.
        EnvelopingSignedData envSignedData = new EnvelopingSignedData(document);
        
        envSignedData.setParentSignatureNode(parentSignatureNode);
        envSignedData.setSignedNodeId(signedNodeId);
        envSignedData.setReferenceId(referenceId);
        envSignedData.setReferenceDigestAlgorithmURI(referenceDigestAlgorithmURI);
        envSignedData.setTransforms(transforms);
        envSignedData.setCommitmentTypeIdentifier(cti);

        return envSignedData;
    }
}
