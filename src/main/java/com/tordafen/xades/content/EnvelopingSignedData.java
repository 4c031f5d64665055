/*
 * Describes enveloping-mode signed data: it is bound to a document, optionally to the node that
 * will hold the signature, and names the node to be signed by its id. The mime type is fixed as
 * "text/xml". Two instances are equal when their signed-node ids and the ordered transform URI
 * lists match.
 */
package com.tordafen.xades.content;

import com.tordafen.xades.type.XadesTransforms;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 *  Enveloping mode
 */
public class EnvelopingSignedData extends AbstractSignedData
{
    private Document document;
    private Node parentSignatureNode;
    private String nodeToBeSignedId;

    /**
     * Creates signed data bound to the given document.
     */
    public EnvelopingSignedData(Document document)
    {
        this.document = document;
    }

    /**
     * Creates signed data for the given parent signature node; the document
     * is taken from that node.
     */
    public EnvelopingSignedData(Node parentSignatureNode)
    {
        this.parentSignatureNode = parentSignatureNode;
        // Passing a null node throws NullPointerException here. For a Document node, DOM returns
        // null as its owner document.
        this.document = parentSignatureNode.getOwnerDocument();
    }
    
    public Node getSignedRootNode()
    {
        return null;
    }
    
    public Document getDocument()
    {
        return document;
    }

    public void setParentSignatureNode(Node node)
    {
        parentSignatureNode = node;
    }
    
    public Node getParentSignatureNode()
    {
        return parentSignatureNode;
    }
    
    public void setSignedNodeId(String id)
    {
        nodeToBeSignedId = id;
    }

    public String getSignedNodeId()
    {
        return nodeToBeSignedId;
    }
    
    /**
     * Returns the mime type of the signed data, always "text/xml".
     */
    public String getMimeType()
    {
        return "text/xml";
    }

    /**
     * Test this instance for equality with another
     * instance of this class.
     */
    public boolean equals(Object o)
    {
        // Only the signed-node id and the transforms take part. The document, parent node,
        // reference id, digest algorithm and commitment type are ignored.
        if (o == this) {
            return true;
        }
        if (!(o instanceof EnvelopingSignedData)) {
            return false;
        }
        EnvelopingSignedData other = (EnvelopingSignedData)o;
        String thisId = getSignedNodeId();
        String otherId = other.getSignedNodeId();
        // Two null ids count as equal. A null id and a non-null id are unequal.
        if (otherId == null) {
            if (thisId != null) {
                return false;
            }
        } else if (thisId == null) {
            return false;
        } else if (!thisId.equals(otherId)) {
            return false;
        }

        XadesTransforms otherTransf = other.getTransforms();
        if (otherTransf == null) {
            if (getTransforms() != null) {
                return false;
            }
        } else if (getTransforms() == null) {
            return false;
        } else {
            // URIs are compared position by position, so order matters: [enveloped-signature,
            // c14n] does not equal [c14n, enveloped-signature].
            String[] otherUri = other.getTransforms().getTransformsAlgorithmURI();
            String[] thisUri = getTransforms().getTransformsAlgorithmURI();
            if (thisUri.length != otherUri.length) {
                return false;
            }
            for (int n = 0; n < thisUri.length; n++) {
                if (!thisUri[n].equals(otherUri[n])) {
                    return false;
                }
            }
        }
        return true;
    }
}
