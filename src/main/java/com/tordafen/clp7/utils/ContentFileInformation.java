/*
 * Models an ASN.1 SEQUENCE of up to four optional, implicitly tagged fields: tag 0 file name, tag
 * 1 extension, tag 2 last-modified time and tag 3 reference. getInstance passes an existing
 * instance through or hands anything else to ASN1Sequence.getInstance, and the sequence
 * constructor then fills each field by dispatching on the element's tag number. toASN1Object
 * writes the present fields back in tag order and leaves out null ones, so a parse and re-encode
 * keeps only the four known tags. CLP7SignatureUtils reads the name and extension from it for
 * version 1 signatures.
 */
package com.tordafen.clp7.utils;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;

/**
 * Information about the content of a CMS signed data.
 *
 */
public class ContentFileInformation extends ASN1Encodable {
    private DERUTF8String fileName;
    private DERUTF8String fileExtension;
    private DERGeneralizedTime fileLastModified;
    private DERUTF8String fileReference;


    public ContentFileInformation(ASN1Sequence seq) {
        Enumeration e = seq.getObjects();

        while (e.hasMoreElements()) {
            // Every element must be a DERTaggedObject, or this cast throws ClassCastException;
            // tags other than 0 to 3 fall through the switch and are dropped, and a repeated tag
            // overwrites the earlier value.
            DERTaggedObject  o = (DERTaggedObject)e.nextElement();

            switch (o.getTagNo()) {
                case 0:
                    // The false flag reads the tagged object as implicit, so its content is taken
                    // directly as the UTF8String, matching the implicit tags written by
                    // toASN1Object.
                    fileName = DERUTF8String.getInstance(o, false);
                    break;
                case 1:
                    fileExtension = DERUTF8String.getInstance(o, false);
                    break;
                case 2:
                    fileLastModified = DERGeneralizedTime.getInstance(o, false);
                    break;
                case 3:
                    fileReference = DERUTF8String.getInstance(o, false);
                    break;
            }
        }
    }

    public ContentFileInformation(DERUTF8String fileName, DERUTF8String fileExtension, DERGeneralizedTime fileLastModified, DERUTF8String fileReference) {
        if(fileName != null) {
            // Each non-null argument is rebuilt through its ASN.1 form and getInstance; a null
            // argument leaves its field null, so that field is omitted when encoding.
            this.fileName = DERUTF8String.getInstance(fileName.toASN1Object());
        }
        if(fileExtension != null) {
            this.fileExtension = DERUTF8String.getInstance(fileExtension.toASN1Object());
        }
        if(fileLastModified != null) {
            this.fileLastModified = DERGeneralizedTime.getInstance(fileLastModified.toASN1Object());
        }
        if(fileReference != null) {
            this.fileReference = DERUTF8String.getInstance(fileReference.toASN1Object());
        }
    }

    public static ContentFileInformation getInstance(Object obj) {
        // A null argument returns null instead of throwing.
        if (obj == null || obj instanceof ContentFileInformation) {
            return (ContentFileInformation)obj;
        }

        return new ContentFileInformation(ASN1Sequence.getInstance(obj));
    }

    public DERUTF8String getFileName() {
        return fileName;
    }

    public DERUTF8String getFileExtension() {
        return fileExtension;
    }

    public DERGeneralizedTime getFileLastModified() {
        return fileLastModified;
    }

    public DERUTF8String getFileReference() {
        return fileReference;
    }

    @Override
    public DERObject toASN1Object() {
        ASN1EncodableVector seq = new ASN1EncodableVector();
        // Fields are added in tag order 0 to 3, and absent ones are skipped, so an instance with
        // all four fields null encodes as an empty SEQUENCE.
        if(fileName != null) {
            seq.add(new DERTaggedObject(false, 0, fileName));
        }
        if(fileExtension != null) {
            seq.add(new DERTaggedObject(false, 1, fileExtension));
        }
        if(fileLastModified != null) {
            seq.add(new DERTaggedObject(false, 2, fileLastModified));
        }
        if(fileReference != null) {
            seq.add(new DERTaggedObject(false, 3, fileReference));
        }
        return new DERSequence(seq);
    }
}
