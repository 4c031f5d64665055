package com.tordafen.cert.validator.crl.store.local;

import java.io.File;

/**
 * Store parameters for the class CRLLocalStore.
 *
 */
public class CRLLocalStoreParameters {

    /** The base directory used to store the CRL files and the descriptor file **/
    private File baseDirectory;

    /** The directory used to archive old CRL file **/
    private File archiveDirectory;

    /** The maximum size permitted in bytes **/
    private long maxSizePermitted = 52428800; // 50MB

    /** The check interval in milliseconds for checking if CRLs need to be updated */
    private int checkInterval = 60000; // every 60s

    /** The digest algorithm used to create an entry in the descriptor file **/
    private String digestAlgorithmOID = "1.3.14.3.2.26"; // SHA-1

    /**
     * Returns the base directory
     *
     * @return the base directory
     */
    public File getBaseDirectory() {
        if( baseDirectory == null ) {
            // The leading slash does not make the child absolute; File resolves it under the home
            // directory. The mkdirs result is not checked here.
            baseDirectory = new File(System.getProperty("user.home"), "/.tordafen/crls/");
            baseDirectory.mkdirs();
        }

        return baseDirectory;
    }

    /**
     * Sets the base directory
     *
     * @param cacheDirectory the base directory
     */
    public void setBaseDirectory(File cacheDirectory) {
        // Null restores the default on the next get. A directory set here is not created by this
        // class.
        this.baseDirectory = cacheDirectory;
    }

    /**
     * Returns the archive directory
     *
     * @return the archive directory
     */
    public File getArchiveDirectory() {
        // The archive default is fixed on the first call; changing the base directory afterwards
        // does not move it.
        if( archiveDirectory == null ) {
            File baseDirectory = getBaseDirectory();
            archiveDirectory = new File(baseDirectory, "/archives/");
            archiveDirectory.mkdirs();
        }

        return archiveDirectory;
    }

    /**
     * Sets the archive directory
     *
     * @param archiveDirectory the archive directory
     */
    public void setArchiveDirectory(File archiveDirectory) {
        this.archiveDirectory = archiveDirectory;
    }

    /**
     * Returns the maximum size permitted
     *
     * @return the maximum size permitted
     */
    public long getMaxSizePermitted() {
        // The default 52428800 is 50 × 1024 × 1024 bytes.
        return maxSizePermitted;
    }

    /**
     * Sets the maximum size permitted
     *
     * @param maxSizePermitted the maximum size permitted
     */
    public void setMaxSizePermitted(long maxSizePermitted) {
        this.maxSizePermitted = maxSizePermitted;
    }

    /**
     * Returns the check interval in milliseconds for checking if CRLs need to be updated
     *
     * @return the check interval in milliseconds for checking if CRLs need to be updated
     */
    public int getCheckInterval() {
        // Milliseconds in an int: 60000 is 60 s, and the largest value is about 24.8 days.
        return checkInterval;
    }

    /**
     * Sets the check interval in milliseconds for checking if CRLs need to be updated
     *
     * @param checkInterval the check interval in milliseconds for checking if CRLs need to be updated
     */
    public void setCheckInterval(int checkInterval) {
        this.checkInterval = checkInterval;
    }

    /**
     * Return the digest algorithm OID
     *
     * @return the digest algorithm OID
     */
	public String getDigestAlgorithmOID() {
		return digestAlgorithmOID;
	}

    /**
     * Sets the digest algorithm OID
     *
     * @param digestAlgorithmOID the digest algorithm OID
     */
	public void setDigestAlgorithmOID(String digestAlgorithmOID) {
		this.digestAlgorithmOID = digestAlgorithmOID;
	}

}
