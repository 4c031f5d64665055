/*
 * Holds the URI of data signed outside the signature document, together with an optional MIME
 * type, encoding and description. The URI is fixed at construction; the other three start null and
 * are set afterwards.
 */
package com.tordafen.xades.content;

/**
 * External mode: signed data outside the signature's document, referenced by its URI.
 */
public class ExternalSignedData extends AbstractSignedData
{
    /**
     * Assigned only by the constructor and never changed. Nothing checks that it is non-null or
     * well-formed.
     */
    private String uri;
    private String mimeType;
    private String encoding;
    private String description;

    public ExternalSignedData(String uri)
    {
        this.uri = uri;
    }

    public String getURI()
    {
        return uri;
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
