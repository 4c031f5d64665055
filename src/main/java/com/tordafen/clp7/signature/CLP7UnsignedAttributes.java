/*
 * Holds the unsigned-attribute part of one signature: its counter signatures and its signature
 * time stamps. The constructor parses both from an existing AttributeTable. For each counter
 * signature it looks up the signer certificate and certificate path in the CertStore, and it wraps
 * each time-stamp token. The add methods first update the in-memory lists and then rebuild
 * immutable SignerInfo objects. A time stamp is merged into this signature's own unsigned
 * attributes. A counter-signature change rebuilds the counterSignature attribute of the signature
 * that owns it, then walks up through each counter-signed ancestor, because every parent embeds
 * its children's SignerInfo.
 */
package com.tordafen.clp7.signature;

import com.tordafen.clp7.signature.unsignedattrs.CLP7SignatureTimeStamp;
import com.tordafen.clp7.utils.CLP7SignatureUtils;
import com.tordafen.commons.cert.CertUtil;
import com.tordafen.lp7.LP7Exception;
import com.tordafen.lp7.signature.LP7CounterSignable;
import com.tordafen.lp7.signature.LP7CounterSignature;
import com.tordafen.lp7.signature.LP7SignatureException;
import com.tordafen.lp7.signature.LP7UnsignedAttributes;
import com.tordafen.lp7.signature.unsignedattributes.LP7SignatureTimeStamp;

import java.io.IOException;
import java.security.cert.CertStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerId;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampToken;

/**
 * This class implements a container for unsigned and counter signatures
 */
public class CLP7UnsignedAttributes implements LP7UnsignedAttributes {

    /**
     * The owning signature, whose SignerInfo is read and replaced by the add methods.
     */
    private CLP7Signature clp7Signature;
    /**
     * CLP7CounterSignature objects in the order they appear in the attribute, or in the order they
     * were added.
     */
    private ArrayList counterSignatureList;
    private ArrayList signatureTimeStampList;

    /**
     * Constructor
     *
     * @param clp7Signature         - The signature owning these unsigned attributes
     * @param certStore             - A cert store containing the signer certificate and the related certificates
     * @param unsignedAttributes    - The unsigned attributes table
     *
     * @throws LP7SignatureException
     */
    public CLP7UnsignedAttributes(
            CLP7Signature clp7Signature,
            CertStore certStore,
            AttributeTable unsignedAttributes
    )
            throws LP7SignatureException {

        this.clp7Signature = clp7Signature;
        this.signatureTimeStampList = new ArrayList();
        this.counterSignatureList = new ArrayList();

        // A null table leaves both lists empty.
        if (unsignedAttributes != null) {

            /**
             * Get counter signature collection
             */
            try {
                Attribute counterSignatureAttribute = unsignedAttributes.get(
                        CMSAttributes.counterSignature
                );

                if (counterSignatureAttribute != null) {

                    // A counterSignature attribute on a signature that cannot be counter-signed is
                    // refused; this exception is caught by the catch below and rethrown with the
                    // certificate message prefix.
                    if (!(clp7Signature instanceof LP7CounterSignable)) {
                        throw new LP7SignatureException(
                                "This signature cannot contain a counter signature."
                        );
                    }

                    // Each value of the counterSignature attribute is one SignerInfo.
                    Enumeration e = counterSignatureAttribute.getAttrValues().getObjects();
                    while (e.hasMoreElements()) {
                        SignerInfo signerInfo = SignerInfo.getInstance(
                                ((DEREncodable) e.nextElement()).getDERObject()
                        );

                        // The SignerId acts as the CertStore selector and the first match is
                        // taken; an empty result makes next() throw NoSuchElementException, which
                        // is wrapped below.
                        SignerId sid = CLP7SignatureUtils.getSignerId(signerInfo);
                        Collection certCollection = certStore.getCertificates(sid);
                        Iterator certIt = certCollection.iterator();
                        X509Certificate signerCertificate = (X509Certificate) certIt.next();

                        // Build the certificate path for the signer
                        certCollection = certStore.getCertificates(null);
                        // A null selector returns every certificate in the store; a certificate
                        // that is not an X509Certificate makes toArray throw ArrayStoreException.
                        X509Certificate[] certificates = (X509Certificate[]) certCollection.toArray(new X509Certificate[certCollection.size()]);
                        // The signer's path is built from the signer certificate against every
                        // certificate in the store.
                        X509Certificate[] signerCertificatePath = CertUtil.buildCertificatePath(signerCertificate, certificates);


                        // Each counter signature records this signature as the one it
                        // counter-signs, which is what lets later updates walk up the chain.
                        CLP7CounterSignature counterSignature = new CLP7CounterSignature(
                                signerInfo,
                                certStore,
                                signerCertificatePath,
                                (LP7CounterSignable) clp7Signature
                        );

                        counterSignatureList.add(counterSignature);
                    }
                }
            } catch (Exception exception) {
                // Wraps every failure in the block, including ones that have nothing to do with
                // certificates.
                throw new LP7SignatureException(
                        "Cannot find the signer certificate: " + exception.getMessage(),
                        exception
                );
            }

            /**
             * Get signature Time Stamp collection
             */
            try {
                Attribute signatureTimeStampAttribute = unsignedAttributes.get(
                        PKCSObjectIdentifiers.id_aa_signatureTimeStampToken
                );

                if (signatureTimeStampAttribute != null) {
                    Enumeration e = signatureTimeStampAttribute.getAttrValues().getObjects();
                    while (e.hasMoreElements()) {
                        // Each value of the time-stamp attribute is a ContentInfo that wraps the
                        // token's signed data.
                        ContentInfo timeStampContentInfo = ContentInfo.getInstance(
                                ((DEREncodable) e.nextElement()).getDERObject()
                        );

                        // Only TSPException and IOException are translated below; runtime
                        // exceptions from the ASN.1 parsing pass through unwrapped.
                        TimeStampToken timeStampToken = new TimeStampToken(new CMSSignedData(timeStampContentInfo));

                        CLP7SignatureTimeStamp signatureTimeStamp =
                                new CLP7SignatureTimeStamp(
                                        clp7Signature,
                                        timeStampToken
                                );
                        signatureTimeStampList.add(signatureTimeStamp);
                    }
                }
            } catch (TSPException exception) {
                // Keeps the token error's message and cause.
                throw new LP7SignatureException(
                        exception.getMessage(),
                        exception
                );
            } catch (IOException exception) {
                throw new LP7SignatureException(
                        exception.getMessage(),
                        exception
                );
            }
        }
    }

    /**
     * Get the signature time stamp
     *
     * @return Collection
     */
    public Collection getSignatureTimeStamps() {
        // Returns the internal list itself rather than a copy.
        return signatureTimeStampList;
    }

    /**
     * @param index
     * @return LP7SignatureTimeStamp
     */
    public LP7SignatureTimeStamp getSignatureTimeStampAt(int index) {
        // An index outside 0 to count minus 1 throws IndexOutOfBoundsException.
        return (LP7SignatureTimeStamp) signatureTimeStampList.get(index);
    }

    /**
     * Get time stamp count
     *
     * @return int
     */
    public int getSignatureTimeStampCount() {
        // Counts time stamps both parsed by the constructor and added later.
        return signatureTimeStampList.size();
    }

    /**
     * Add a signature time stamp
     *
     * @param signatureTimeStamp
     * @throws LP7Exception
     */
    public void addSignatureTimeStamp(LP7SignatureTimeStamp signatureTimeStamp) throws LP7Exception {
        // At most one time stamp may be added, and the IllegalArgumentException thrown here is
        // outside the try, so it is not wrapped in LP7Exception.
        if (getSignatureTimeStampCount() > 0) {
            throw new IllegalArgumentException("An LP7Signature can contained only one Signature Time Stamp.");
        }

        signatureTimeStampList.add(signatureTimeStamp);

        try {
            SignerInfo signerInfo = clp7Signature.getSignerInfo();
            // The token's encoding is reparsed into an ASN.1 object and merged into the
            // signatureTimeStampToken attribute; the fields of the SignerInfo below are copied
            // unchanged except for the unsigned attributes.
            ASN1Set unsignedAttributes =
                    addUnsignedAttributes(
                            signerInfo,
                            PKCSObjectIdentifiers.id_aa_signatureTimeStampToken,
                            new ASN1InputStream(
                                    signatureTimeStamp.getTimeStampToken().getEncoded()
                            ).readObject()
                    );

            // Create the new SignerInfo object
            signerInfo = new SignerInfo(
                    signerInfo.getSID(),
                    signerInfo.getDigestAlgorithm(),
                    signerInfo.getAuthenticatedAttributes(),
                    signerInfo.getDigestEncryptionAlgorithm(),
                    signerInfo.getEncryptedDigest(),
                    unsignedAttributes
            );

            // Update the signed data
            this.clp7Signature.setSignerInfo(signerInfo);

            // Update counter signature level
            if (this.clp7Signature instanceof LP7CounterSignature) {
                // A counter signature's SignerInfo is embedded in its parent's counterSignature
                // attribute, so the parent must be rebuilt to carry the new time stamp.
                LP7CounterSignable parentSignature =
                        ((LP7CounterSignature) this.clp7Signature).getCounterSignedSignature();
                // A counter signature with no parent has nothing to propagate to.
                if (parentSignature != null) {
                    updateCounterSignatureLevel(parentSignature);
                }
            }

        } catch (Exception exception) {
            // Any failure in the rebuild surfaces as LP7Exception.
            throw new LP7Exception(
                    exception.getMessage(),
                    exception
            );
        }
    }

    /**
     * Get counter signature collection
     *
     * @return Collection
     */
    Collection getCounterSignatures() {
        // Package-private: returns the internal list, not a copy.
        return counterSignatureList;
    }

    /**
     * Get counter signature count
     *
     * @return int
     */
    int getCounterSignatureCount() {
        return counterSignatureList.size();
    }

    /**
     * Get a specific counter signature
     *
     * @param index
     * @return LP7CounterSignature
     */
    LP7CounterSignature getCounterSignatureAt(int index) {
        // An index outside the list throws IndexOutOfBoundsException.
        return (LP7CounterSignature) counterSignatureList.get(index);
    }

    /**
     * Add a counter signature
     *
     * @param counterSignature - An instance of an LP7CounterSignature object
     * @throws LP7SignatureException
     */
    void addCounterSignature(LP7CounterSignature counterSignature) throws LP7SignatureException {
        // The signature is listed first, then the SignerInfo tree is rebuilt; if the owning
        // signature is not LP7CounterSignable, the cast throws ClassCastException, which is
        // wrapped below.
        counterSignatureList.add(counterSignature);
        try {
            updateCounterSignatureLevel(
                    (LP7CounterSignable) this.clp7Signature
            );
        } catch (Exception exception) {
            throw new LP7SignatureException(
                    exception.getMessage(),
                    exception
            );
        }
    }

    /**
     * Update the signed data according to the new counter signature data
     */
    private void updateCounterSignatureLevel(LP7CounterSignable parentCounterSignable) {

        // The argument must also be a CLP7Signature, because only that class exposes getSignerInfo
        // and setSignerInfo.
        SignerInfo parentSignerInfo = ((CLP7Signature) parentCounterSignable).getSignerInfo();

        // Create the new CounterSignature attribute
        ASN1EncodableVector counterSignatures;
        // Records whether an existing counterSignature attribute was replaced, so that a fresh one
        // is appended only when none was found.
        boolean added = false;
        ASN1EncodableVector newUnsignedAttributes = new ASN1EncodableVector();

        /**
         * Create unsigned attributes with new counter signature and previous ones
         */
        if (parentSignerInfo.getUnauthenticatedAttributes() != null) {
            // Every other unsigned attribute is copied in its original order, and a
            // counterSignature attribute is replaced in place.
            Enumeration enumeration = parentSignerInfo.getUnauthenticatedAttributes().getObjects();
            while (enumeration.hasMoreElements()) {
                DEREncodable object = (DEREncodable) enumeration.nextElement();
                Attribute attribute = Attribute.getInstance(object);
                if (attribute.getAttrType().equals(CMSAttributes.counterSignature)) {
                    // Create a new CounterSignature attribute
                    counterSignatures = new ASN1EncodableVector();
                    // For a parent with counter signatures A and B, the new value set is {A's
                    // SignerInfo, B's SignerInfo}, read at this moment so that a child rebuilt
                    // just before is included; with zero the set is empty.
                    if (parentCounterSignable.getCounterSignatureCount() > 0) {
                        for (int index = 0; index < parentCounterSignable.getCounterSignatureCount(); index++) {
                            counterSignatures.add(
                                    ((CLP7CounterSignature) parentCounterSignable.getCounterSignatureAt(index)).getSignerInfo()
                            );
                        }
                    }
                    newUnsignedAttributes.add(
                            new Attribute(
                                    CMSAttributes.counterSignature,
                                    new DERSet(counterSignatures)
                            )
                    );
                    // If more than one counterSignature attribute exists, each one is replaced
                    // with the full current list.
                    added = true;
                } else {
                    newUnsignedAttributes.add(object);
                }
            }
        }

        // With no existing counterSignature attribute, or no unsigned attributes at all, the new
        // attribute goes at the end.
        if (!added) {
            // Create a new CounterSignature attribute
            counterSignatures = new ASN1EncodableVector();
            if (parentCounterSignable.getCounterSignatureCount() > 0) {
                for (int index = 0; index < parentCounterSignable.getCounterSignatureCount(); index++) {
                    counterSignatures.add(
                            ((CLP7CounterSignature) parentCounterSignable.getCounterSignatureAt(index)).getSignerInfo()
                    );
                }
            }
            newUnsignedAttributes.add(
                    new Attribute(
                            CMSAttributes.counterSignature,
                            new DERSet(counterSignatures)
                    )
            );
        }

        // Create the new parent signature
        SignerInfo newParentSignature = new SignerInfo(
                parentSignerInfo.getSID(),
                parentSignerInfo.getDigestAlgorithm(),
                parentSignerInfo.getAuthenticatedAttributes(),
                parentSignerInfo.getDigestEncryptionAlgorithm(),
                parentSignerInfo.getEncryptedDigest(),
                new DERSet(newUnsignedAttributes)
        );

        // Update the parent SignerInfo
        ((CLP7Signature) parentCounterSignable).setSignerInfo(newParentSignature);

        // Update the grand father (if it is a CLP7CounterSignature)
        if (parentCounterSignable instanceof CLP7CounterSignature) {
            // The grandparent embeds the parent's SignerInfo, so the rebuild must climb. For a
            // chain R, C1 on R and C2 on C1, an update of C2 rebuilds C2, then C1, then R, and
            // stops because R is not a CLP7CounterSignature.
            LP7CounterSignable grandFatherSignature =
                    ((CLP7CounterSignature) parentCounterSignable).getCounterSignedSignature();
            if (grandFatherSignature != null) {
                updateCounterSignatureLevel(grandFatherSignature);
            }
        }

    }

    /**
     * This method add a new attribute to unsigned attributes
     */
    private ASN1Set addUnsignedAttributes(
            SignerInfo signerInfo,
            DERObjectIdentifier attrType,
            DERObject attrValue
    ) {

        // Builds a new attribute set and leaves the given SignerInfo untouched; the caller must
        // put the result into a new SignerInfo.
        boolean added = false;
        ASN1EncodableVector unsignedAttributes = new ASN1EncodableVector();

        if (signerInfo.getUnauthenticatedAttributes() != null) {
            Enumeration enumeration = signerInfo.getUnauthenticatedAttributes().getObjects();

            while (enumeration.hasMoreElements()) {
                DEREncodable object = (DEREncodable) enumeration.nextElement();
                Attribute attribute = Attribute.getInstance(object);

                // A value of an existing type is added to that attribute's values. For example,
                // {X, TS[t1]} plus t2 becomes {X, TS[t1, t2]}.
                if (attribute.getAttrType().equals(attrType)) {
                    ASN1Set attrValues = attribute.getAttrValues();
                    ASN1EncodableVector v = new ASN1EncodableVector();
                    for (Enumeration attrValuesEnum = attrValues.getObjects(); attrValuesEnum.hasMoreElements();) {
                        v.add((DEREncodable) attrValuesEnum.nextElement());
                    }
                    v.add(attrValue);
                    unsignedAttributes.add(
                            new Attribute(attrType, new DERSet(v))
                    );
                    added = true;
                } else {
                    // Attributes of other types are copied unchanged and in order.
                    unsignedAttributes.add(object);
                }
            }
        }

        // If the type was absent, a new one-value attribute is appended, for example {X} plus t2
        // becomes {X, TS[t2]}.
        if (!added) {
            unsignedAttributes.add(
                    new Attribute(attrType, new DERSet(attrValue))
            );
        }

        // The combined attributes are returned as a new DER set.
        return new DERSet(unsignedAttributes);
    }

}
