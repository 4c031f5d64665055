package com.tordafen.xlp7.content;

/**
 * DetachedSignedContent class is used to identify where signed content is
 * stored.
 */
public class DetachedSignedContent extends SignedContent {
    
    /**
     * Constructor.
     * 
     * @param uri uri identifying the location of the signed content.
     */
     public DetachedSignedContent(String uri) {
         // The uri is stored as given, with no check on null or format, and getURI returns it
         // unchanged.
         this.uri = uri;
     }

     /**
     * Returns the uri identifying the location of the signed content.
     * @return the uri
     */
    public String getURI() {
        return this.uri;
    }

    
    private String uri;
}
