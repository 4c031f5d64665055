package com.tordafen.xlp7.content;

import java.util.Date;

/**
 * SignedContent is the base class of the contents signed by an appellation
 * signature. It holds the description written to the DataObjectFormat, the
 * file information written to the SignedContentInformation, and the transforms
 * and digest algorithm of the content's reference.
 */
public abstract class SignedContent {

    private String description;
    private String mimeType;
    private String encoding;
    private String fileName;
    private String fileExtension;
    private Date fileLastDateModified;
    private String[] transformsAlgortihm;
    private String messageDigestAlgorithm;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public Date getFileLastDateModified() {
        return fileLastDateModified;
    }

    public void setFileLastDateModified(Date fileLastDateModified) {
        this.fileLastDateModified = fileLastDateModified;
    }

    /**
     * @return the URIs of the reference's transforms; null or empty means no Transforms.
     */
    public String[] getTransformsAlgortihm() {
        return transformsAlgortihm;
    }

    public void setTransformsAlgortihm(String[] transformsAlgortihm) {
        this.transformsAlgortihm = transformsAlgortihm;
    }

    /**
     * @return the URI of the reference's digest algorithm.
     */
    public String getMessageDigestAlgorithm() {
        return messageDigestAlgorithm;
    }

    public void setMessageDigestAlgorithm(String messageDigestAlgorithm) {
        this.messageDigestAlgorithm = messageDigestAlgorithm;
    }
}
