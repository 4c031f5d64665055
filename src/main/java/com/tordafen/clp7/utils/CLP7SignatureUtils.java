package com.tordafen.clp7.utils;

import com.tordafen.clp7.content.CLP7SignedData;
import com.tordafen.clp7.signature.CLP7Signature;
import com.tordafen.clp7.signature.CLP7SignedAttributes;
import com.tordafen.lp7.signature.LP7SignatureException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.esf.CommitmentTypeIdentifier;
import org.bouncycastle.asn1.esf.CommitmentTypeIndication;
import org.bouncycastle.asn1.esf.ESFAttributes;
import org.bouncycastle.asn1.ess.ContentHints;
import org.bouncycastle.cms.SignerId;
import org.bouncycastle.cms.SignerInformation;

/**
 * Utility class for CLP7 signatures. Be careful with that class, as it can contains backward compatibility tricks.
 *
 */
public class CLP7SignatureUtils {

    /**
     * Returns false when the commitment-type-indication attribute is absent. Only its first value
     * is read, and a missing version attribute counts as version 2.
     */
    public static boolean isAppellationSignature(SignerInformation signerInformation) {
        // To verify that signature is an appellation signature, look at the commitment-type-indication attribute and
        // check that is set to the proof-of-creation value (and only in that case, if the signature has been
        // emitted with CLP7 version > 1).
        final AttributeTable signedAttributes = signerInformation.getSignedAttributes();
        final Attribute commitmentTypeAttribute = signedAttributes.get(ESFAttributes.commitmentType);
        if(commitmentTypeAttribute == null) {
            return false;
        }
        final CommitmentTypeIndication cti = CommitmentTypeIndication.getInstance(commitmentTypeAttribute.getAttrValues().getObjectAt(0).getDERObject());
        final boolean isProofOfCreation = CommitmentTypeIdentifier.proofOfCreation.equals(cti.getCommitmentTypeId());
        // Version 1 signatures are never appellation signatures, even with proof-of-creation.
        return isProofOfCreation && (getCLP7Version(signedAttributes) > 1);
    }

    /**
     * Return the version of the signature, read from the signature version signed attribute. If no signature
     * version is specified, a version of 2 is assumed.
     *
     * @param signedAttributes the signed attributes of the signature
     * @return the CLP7 version of the signature
     */
    public static int getCLP7Version(AttributeTable signedAttributes) {
        final Attribute versionAttribute = signedAttributes.get(LP7ObjectIdentifiers.id_lp7_aa_signatureVersion);
        if(versionAttribute != null) {
            // Only the first attribute value is read.
            final DERInteger versionInteger = DERInteger.getInstance(versionAttribute.getAttrValues().getObjectAt(0).getDERObject());
            return versionInteger.getValue().intValue();
        }
        else {
            return 2;
        }
    }

    /**
     * Fills the MIME type, encoding and file name of signedData from the signed attributes. Values
     * not found are set as null, or 0 for the encoding.
     */
    public static void initSignedData(CLP7SignedData signedData, CLP7Signature clp7signature) {
        String mimeType = null;
        int encoding = 0;
        String fileName = null;
        CLP7SignedAttributes signedAttributes = (CLP7SignedAttributes) clp7signature.getSignedAttributes();
        // Signatures of version 1 keep the file information in the content file information attribute,
        // other signatures (no version or version > 1) use the content hints.
        BigInteger version = signedAttributes.getVersion();
        // A null version or one above 1 reads the content hints. Any other version, including 1,
        // reads the content file information attribute.
        if(version == null || version.intValue() > 1) {
            // The content description contains the lines:
            //   Content-Type: specifies the MIME type of the signed document.
            //   Content-Transfer-Encoding: specifies the encoding of the document ('base64' or not)
            //   Content-Description: specifies the file name to save the signed document to.
            ContentHints docInfos = signedAttributes.getContentHints();
            if(docInfos != null) {
                DERUTF8String utf8String = docInfos.getContentDescription();
                // Returning here skips the setters, so signedData keeps whatever values it had.
                if(utf8String == null) {
                    // No content description found.
                    return;
                }
                String contentDescription = utf8String.getString();

                // Get the content type
                int index = contentDescription.indexOf("Content-Type:");
                if(index != -1) {
                    index += "Content-Type:".length();
                    // A value counts only when followed by "\n", so a last line without a newline
                    // is ignored. For "Content-Type: text/plain\r\n" the value is "text/plain",
                    // since trim also removes the carriage return.
                    int end = contentDescription.indexOf("\n", index);
                    if(end != -1) {
                        mimeType = contentDescription.substring(index, end).trim();
                    }
                }

                // Get the content transfer encoding
                index = contentDescription.indexOf("Content-Transfer-Encoding:");
                if(index != -1) {
                    index += "Content-Transfer-Encoding:".length();
                    int end = contentDescription.indexOf("\n", index);
                    // Encoding becomes 1 only for "base64" in any letter case. Any other value
                    // leaves 0.
                    if(end != -1 && "base64".equalsIgnoreCase(contentDescription.substring(index, end).trim())) {
                        encoding = 1;
                    }
                }

                // Get the content description
                index = contentDescription.indexOf("Content-Description:");
                if(index != -1) {
                    index += "Content-Description:".length();
                    int end = contentDescription.indexOf("\n", index);
                    if(end != -1) {
                        fileName = contentDescription.substring(index, end).trim();
                    }
                }
            }
        }
        else {
            // Version 1 always reports this MIME type with encoding 0, and fileName stays null
            // when the attribute is absent.
            mimeType = "application/octet-stream";

            // In CLP7 version 1, file information is stored in the signed content file information attribute.
            AttributeTable signedAttrs = new AttributeTable(clp7signature.getSignerInfo().getAuthenticatedAttributes());
            Attribute contentInfo = signedAttrs.get(LP7ObjectIdentifiers.id_lp7_aa_contentFileInformation);
            if(contentInfo != null) {
                ContentFileInformation fileInfo = ContentFileInformation.getInstance(contentInfo.getAttrValues().getObjectAt(0).getDERObject());
                DERUTF8String name = fileInfo.getFileName();
                DERUTF8String extension = fileInfo.getFileExtension();
                if(name == null) {
                    fileName = "document";
                }
                else {
                    fileName = name.getString();
                }
                // The defaults apply separately. No name with extension "pdf" gives
                // "document.pdf", and name "report" with no extension gives "report.txt".
                if(extension == null) {
                    fileName = fileName + ".txt";
                }
                else {
                    fileName = fileName + "." + extension.getString();
                }
            }
        }
        signedData.setMimeType(mimeType);
        signedData.setEncoding(encoding);
        signedData.setFileName(fileName);
    }

    /**
     * The SignerId is derived from the sid field from signerInfo.
     *
     * @param signerInfo The signer info
     * @return The SignerId
     * @throws LP7SignatureException If there is an issue creating the SignerId
     */
    public static SignerId getSignerId(SignerInfo signerInfo) throws LP7SignatureException {
        try {
            SignerId sid = new SignerId();
            SignerIdentifier s = signerInfo.getSID();
            // A tagged sid holds a subject key identifier. An untagged one holds issuer and serial
            // number.
            if (s.isTagged()) {
                ASN1OctetString octs = ASN1OctetString.getInstance(s.getId());
                sid.setSubjectKeyIdentifier(octs.getOctets());
            } else {
                IssuerAndSerialNumber iAnds = IssuerAndSerialNumber.getInstance(s.getId());
                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                ASN1OutputStream aOut = new ASN1OutputStream(bOut);
                // The issuer is stored as the encoded name bytes. Write failures surface as
                // LP7SignatureException.
                aOut.writeObject(iAnds.getName());
                sid.setIssuer(bOut.toByteArray());
                sid.setSerialNumber(iAnds.getSerialNumber().getValue());
            }
            return sid;
        }
        catch(IOException ex) {
            throw new LP7SignatureException("Invalid sid in SignerInfo: " + ex.getMessage(), ex);
        }
    }

}
