package com.tordafen.xlp7.content;

/**
 * EnvelopedSignedContent class contains the enveloped signed content.
 */
public class EnvelopedSignedContent extends SignedContent {
    
    private String content;

    /**
     * Constructor.
     *
     *@param content this is the content to be signed in the XLP7
     */
    public EnvelopedSignedContent(byte[] content) {
        // Bytes are decoded with the platform default charset, so the same bytes can give
        // different text on differently configured machines.
        this.content = new String(content);
    }

    /**
     * Constructor.
     * 
     * @param content this is the content to be signed in the XLP7
     */
    public EnvelopedSignedContent(String content) {
        this.content = content;
    }

    /**
     * Returns the content in the XLP7 file.
     * @return the content
     */
    public String getContent() {
        return content;
    }

    
}
