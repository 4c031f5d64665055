/*
 * Plain holder for one reference: its URI, its type, an optional precomputed digest, and a MIME
 * type, encoding and description. Every field starts null and is filled through its setter. The
 * setters are independent and validate nothing, so any combination of set and unset fields can
 * reach the code that reads them.
 */
package com.tordafen.xades.content;

/**
 * Referenced mode: a ds:Reference given by its URI and type. A digest value, when set, is written
 * as given instead of being computed.
 */
public class ReferencedSignedData extends AbstractSignedData
{
    private String referenceURI;
    private String referenceType;
    /**
     * The same array is stored and returned without a copy, so later changes to the caller's array
     * show through.
     */
    private byte[] referenceDigestValue;
    private String mimeType;
    private String encoding;
    private String description;

    /**
     * Leaves every field null; each value, the URI included, must be set afterwards.
     */
    public ReferencedSignedData()
    {
    }

    public String getReferenceURI()
    {
        return referenceURI;
    }

    public void setReferenceURI(String referenceURI)
    {
        this.referenceURI = referenceURI;
    }

    public String getReferenceType()
    {
        return referenceType;
    }

    public void setReferenceType(String referenceType)
    {
        this.referenceType = referenceType;
    }

    public byte[] getReferenceDigestValue()
    {
        return referenceDigestValue;
    }

    public void setReferenceDigestValue(byte[] referenceDigestValue)
    {
        this.referenceDigestValue = referenceDigestValue;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public String getEncoding()
    {
        return encoding;
    }

    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
}
