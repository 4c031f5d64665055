/*
 * Holds the content of an enveloped-mode ds:Object as a list of DOM nodes, plus its id, mime type,
 * encoding and description. An instance comes either from the factory, which adds nodes one by
 * one, or from an existing ObjectContainer through getInstance, which reads the container's child
 * nodes. toElementProxy turns the content back into a new ObjectContainer in a target document.
 */
package com.tordafen.xades.content;

import java.security.SecureRandom;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Hex;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.ObjectContainer;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Enveloped mode
 *
 */
public class EnvelopedSignedData extends AbstractSignedData
{
    /**
     * Raw list of org.w3c.dom.Node, kept in insertion order; getSignedDataAt casts each entry back
     * to Node.
     */
    private ArrayList signedDataList;
    private String id;
    private String mimeType;
    private String encoding;
    private String description;

    /**
     * A null argument returns null, an EnvelopedSignedData comes back as the same instance, an
     * ObjectContainer is parsed into a new instance, and any other type throws
     * IllegalArgumentException.
     */
    public static EnvelopedSignedData getInstance(Object obj)
    {
        if (obj == null || obj instanceof EnvelopedSignedData) {
            return (EnvelopedSignedData)obj;
        } else if (obj instanceof ObjectContainer) {
            return new EnvelopedSignedData((ObjectContainer)obj);
        }
        throw new IllegalArgumentException("Unknown object in factory.");
    }

    public EnvelopedSignedData() {
        signedDataList = new ArrayList();
    }
    
    /**
     * The description is not read from the container and stays null.
     */
    private EnvelopedSignedData(ObjectContainer elem) {
        
        this.id = elem.getId();
        this.mimeType = elem.getMimeType();
        this.encoding = elem.getEncoding();
        
        signedDataList = new ArrayList();
        // Every child node is kept, including text and whitespace nodes, and the nodes still
        // belong to the container's document.
        NodeList nl = elem.getElement().getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node child = nl.item(i);
            signedDataList.add(child);
        }
    }
    
    /*
     * 
     * getters/setters 
     * 
     */
    public String getId()
    {
        // The id is created lazily on first use and then stays fixed: 4 random bytes become 8
        // uppercase hex digits, for example bytes 1a 2b 3c 4d give "1A2B3C4D". Because
        // toElementProxy calls getId, every serialized object ends up with an id.
        if (id == null) {
            SecureRandom random = new SecureRandom();
            byte[] data = new byte[4];
            random.nextBytes(data);
            id = new String(Hex.encodeHex(data)).toUpperCase();
        }
        return id;
    }
    
    void setId(String id) {
        this.id = id;
    } 

    /**
     *  Returns the mime type of the signed data object
     */
    public String getMimeType()
    {
        return mimeType;
    }
    
    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }    
    /**
     * Return the encoding of the signed data object or null 
     * if none was set.
     */
    public String getEncoding()
    {
        return encoding;
    }
    
    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }    
    /**
     * Returns the signed data object description of null if none was set.
     */
    public String getDescription()
    {
        return description;
    }

    public void setDescription(String s)
    {
        description = s;
    }
    
    /*
     * 
     * Signed data 
     * 
     */    
    void addSignedDataObject(Node n)
    {
        signedDataList.add(n);
    }
        
    public int getSignedDataCount()
    {
        return signedDataList.size();
    }

    public Node getSignedDataAt(int n)
    {
        return (Node)signedDataList.get(n);
    }

    /*
     * 
     * Creation of the object element 
     * 
     */
    public ElementProxy toElementProxy(Document doc) throws XMLSecurityException
    {
        ObjectContainer objContainer = new ObjectContainer(doc);
        objContainer.setId(getId());
        objContainer.setMimeType(mimeType);
        objContainer.setEncoding(encoding);

        for (int n = 0; n < getSignedDataCount(); n++) {
            Node sdo = getSignedDataAt(n);
            // A deep import copies each node into the target document, because DOM refuses to
            // append a node owned by another document. The stored list itself is left unchanged.
            Node imported = doc.importNode(sdo, true);
            objContainer.appendChild(imported);
        }
        
        return objContainer;
    }
}
