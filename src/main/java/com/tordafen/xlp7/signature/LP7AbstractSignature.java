/*
 * Wraps one XAdES-style XML signature of an LP7 document, together with the tree of signatures
 * nested under it as counter-signatures. The constructor reads the KeyInfo certificates and any
 * stored signature time-stamps. For a signature loaded from a document, it also reads the child
 * signatures and the transaction token. A new signature is completed by sign, which signs the XML,
 * may request and embed time-stamps over the canonical SignatureValue element, may create a
 * transaction token, and finally embeds itself in its parent's unsigned properties. verify checks,
 * in order, the certificate path, the signature value, the signing-certificate property, every
 * time-stamp and the transaction token.
 */
package com.tordafen.xlp7.signature;

import com.tordafen.xades.internal.certificate.Cert;
import com.tordafen.xades.internal.signature.SignedDataObjectProperties;
import com.tordafen.xades.internal.signature.SignedSignatureProperties;
import com.tordafen.xades.internal.signature.UnsignedSignatureProperties;
import com.tordafen.xades.internal.signature.signedproperties.SignaturePolicyIdentifier;
import com.tordafen.xades.internal.signature.signedproperties.SignatureProductionPlace;
import com.tordafen.xades.internal.signature.signedproperties.SignerRole;
import com.tordafen.xades.internal.signature.signedproperties.SigningCertificate;
import com.tordafen.xades.internal.signature.signedproperties.SigningTime;
import com.tordafen.xades.internal.signature.unsignedproperties.CounterSignature;
import com.tordafen.xades.internal.signature.unsignedproperties.SignatureTimeStamp;
import com.tordafen.xades.internal.type.impl.EncapsulatedTimeStamp;
import com.tordafen.xades.internal.type.impl.Include;
import com.tordafen.xlp7.LP7Crypto;
import com.tordafen.xlp7.LP7Document;
import com.tordafen.xlp7.LP7SignaturePolicyIdentifier;
import com.tordafen.xlp7.LP7SignatureProductionPlace;
import com.tordafen.xlp7.LP7SignerRole;
import com.tordafen.xlp7.LP7TimeStampProtocolParams;
import com.tordafen.xlp7.LP7TransactionProtocolParams;
import com.tordafen.xlp7.exceptions.LP7Exception;
import com.tordafen.xlp7.exceptions.LP7SignatureException;
import com.tordafen.xlp7.exceptions.LP7TimeStampException;
import com.tordafen.xlp7.exceptions.LP7TimeStampValidationException;
import com.tordafen.xlp7.timestamp.TimeStampProtocolEngine;
import com.tordafen.xlp7.timestamp.TimeStampToken;
import com.tordafen.xlp7.transaction.TransactionToken;
import com.tordafen.xlp7.transaction.TransactionTokenFactory;
import com.tordafen.xlp7.utils.CertUtils;
import com.tordafen.xlp7.utils.SignatureUtils;
import com.tordafen.xlp7.xml.signature.SignedProperties;
import com.tordafen.xlp7.xml.signature.UnsignedProperties;
import com.tordafen.xlp7.xml.signature.XLP7Signature;
import com.tordafen.xlp7.xml.signature.signedproperties.AppellationSignatureElement;
import com.tordafen.xlp7.xml.signature.signedproperties.CounterSignatureElement;
import com.tordafen.xlp7.xml.signature.signedproperties.OriginalSignatureElement;
import com.tordafen.xlp7.xml.signature.signedproperties.SigningTransactionCertificate;
import com.tordafen.xlp7.xml.signature.signedproperties.XLP7SignatureElement;

import java.io.IOException;
import java.math.BigInteger;
import java.net.ConnectException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.xml.security.algorithms.JCEMapper;
import org.apache.xml.security.c14n.CanonicalizationException;
import org.apache.xml.security.c14n.Canonicalizer;
import org.apache.xml.security.c14n.InvalidCanonicalizerException;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.keys.content.X509Data;
import org.apache.xml.security.keys.content.x509.XMLX509Certificate;
import org.apache.xml.security.signature.XMLSignatureException;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.cms.ContentInfo;

/**
 * Shared base for the concrete signature kinds; buildChildrenSignature checks whether the runtime
 * subclass is an appellation signature to decide which child kinds are allowed.
 */
abstract class LP7AbstractSignature implements LP7Signature {
    /**
     * Owning document; its DOM document is used when a child signature is embedded here as a
     * counter-signature.
     */
    protected LP7Document lp7Document;

    protected XLP7Signature xlp7Signature;

    /**
     * Child signature objects in the order they were read or attached; the XML of each one is also
     * held in this signature's unsigned properties as a counter-signature.
     */
    protected ArrayList childrenSignatures;

    /**
     * Every certificate from every X509Data entry of KeyInfo, in reading order; used to build the
     * signer path and to resolve SigningCertificate entries.
     */
    protected Collection certificates;

    protected X509Certificate signerCertificate;

    /**
     * TimeStampToken objects: those read from the XML at construction, plus those added by
     * performedSignature.
     */
    protected Collection signatureTimeStamps;

    /**
     * Stays null for a new signature until the full sign variant generates it.
     */
    protected TransactionToken transactionToken;

    /**
     * This field and the four below are looked up once in the constructor from xlp7Signature and
     * reused by every later method.
     */
    protected SignedSignatureProperties xadesSignedSignatureProperties;

    protected SignedDataObjectProperties xadesSignedDataObjectProperties;

    protected UnsignedSignatureProperties xadesUnsignedSignatureProperties;

    protected SignedProperties lp7SignedProperties;

    protected UnsignedProperties lp7UnsignedProperties;

    /**
     * Null for a top-level signature; otherwise the signature this one attaches itself to at the
     * end of sign.
     */
    private LP7Signature parentSignature;

    /**
     * With isNew true the XML is still to be signed, so no children are read and no transaction
     * token is parsed. With isNew false the element comes from an existing document, and both are
     * rebuilt from it.
     */
    protected LP7AbstractSignature(LP7Document lp7Document,
            XLP7Signature xlp7Signature, LP7Signature parentSignature,
            boolean isNew) throws LP7SignatureException {
        this.lp7Document = lp7Document;
        this.xlp7Signature = xlp7Signature;
        this.parentSignature = parentSignature;

        xadesSignedSignatureProperties = SignatureUtils
                .getXAdESSignedSignatureProperties(this.xlp7Signature);
        xadesSignedDataObjectProperties = SignatureUtils
                .getXAdESSignedDataObjectProperties(this.xlp7Signature);
        xadesUnsignedSignatureProperties = SignatureUtils
                .getXAdESUnsignedSignatureProperties(this.xlp7Signature);
        lp7SignedProperties = SignatureUtils
                .getLP7SignedProperties(this.xlp7Signature);
        lp7UnsignedProperties = SignatureUtils
                .getLP7UnsignedProperties(this.xlp7Signature);

        certificates = new ArrayList();
        try {
            KeyInfo keyInfo = xlp7Signature.getKeyInfo();
            // Nested loops flatten all X509Data entries; for example, two entries holding two and
            // one certificates give a three-element list in that order.
            for (int i = 0; i < keyInfo.lengthX509Data(); i++) {
                X509Data x509Data = keyInfo.itemX509Data(i);
                for (int j = 0; j < x509Data.lengthCertificate(); j++) {
                    XMLX509Certificate xmlCertificate = x509Data
                            .itemCertificate(j);
                    certificates.add(xmlCertificate.getX509Certificate());
                }
            }
            // Kept apart from the list because it is what KeyInfo itself resolves;
            // getSignerCertificatePath joins the two to build the chain.
            signerCertificate = keyInfo.getX509Certificate();
        } catch (XMLSecurityException e) {
            throw new LP7SignatureException(
                    "Cannot extract certificate paths from the signature.", e);
        }

        signatureTimeStamps = new ArrayList();
        try {
            int n = xadesUnsignedSignatureProperties
                    .getSignatureTimeStampLength();
            for (int i = 0; i < n; i++) {
                SignatureTimeStamp signatureTimeStamp = (SignatureTimeStamp) xadesUnsignedSignatureProperties
                        .getSignatureTimeStamp(i);
                // Only the first EncapsulatedTimeStamp of each SignatureTimeStamp is read, and
                // entries holding none are skipped, so the list can be shorter than the number of
                // SignatureTimeStamp elements.
                if (signatureTimeStamp.getEncapsulatedTimeStampLength() > 0) {
                        EncapsulatedTimeStamp encapsulatedTimeStamp = signatureTimeStamp
                                .getEncapsulatedTimeStamp(0);

                        // The encapsulated bytes are read as one ASN.1 object and wrapped as a CMS
                        // ContentInfo, the same structure performedSignature encodes when it
                        // stores a token.
                        ASN1InputStream asn1InputStream = new ASN1InputStream(
                                encapsulatedTimeStamp.getValue());
                        ContentInfo contentInfo = ContentInfo
                                .getInstance(asn1InputStream.readObject());

                        // Each loaded token is bound to the JCE provider id that is current at
                        // load time.
                        signatureTimeStamps
                                .add(new TimeStampToken(contentInfo, JCEMapper
                                        .getProviderId()));
                }
            }
        } catch (XMLSecurityException e) {
            throw new LP7SignatureException(
                    "Cannot extract signature time-stamps from the signature.",
                    e);
        } catch (IOException e) {
            throw new LP7SignatureException(
                    "Cannot read a signature time-stamp of the signature.", e);
        } catch (LP7Exception e) {
            throw new LP7SignatureException(
                    "Cannot get a signature time-stamp of the signature.", e);
        }

        if (isNew) {
            childrenSignatures = new ArrayList();
        } else {
            // Children are constructed with isNew false, so each child's constructor repeats this
            // step and the whole counter-signature tree is built from the XML here.
            childrenSignatures = buildChildrenSignature();

            try {
                transactionToken = new TransactionToken(lp7UnsignedProperties
                        .getTransactionToken());
            } catch (XMLSignatureException e) {
                throw new LP7SignatureException(
                        "Cannot extract transaction token from the signature.",
                        e);
            }
        }
    }

    /**
     * Called on the parent by a child's sign once the child is fully signed and time-stamped, so
     * the embedded XML already carries its SignatureValue and time-stamps. The XML and the
     * in-memory list are updated together to keep them in step.
     */
    private void addSignatureChild(LP7Signature lp7SignatureChild) {
        CounterSignature counterSignature = new CounterSignature(lp7Document
                .getDocument(), lp7SignatureChild.getXLP7Signature());
        xadesUnsignedSignatureProperties
                .addCounterSignature(counterSignature);

        childrenSignatures.add(lp7SignatureChild);
    }

    private void performedSignature(PrivateKey signerPrivateKey,
            Provider signerProvider,
            LP7TimeStampProtocolParams[] timeStampProtocolParams)
            throws LP7SignatureException, LP7TimeStampException {
        String defaultProvider;
        // The JCEMapper provider id is static state shared by the whole process. The lock makes
        // the temporary switch to the signer's provider, and its restoration, atomic with respect
        // to other code that locks on JCEMapper.class.
        synchronized (JCEMapper.class) {
            defaultProvider = JCEMapper.getProviderId();
            // With a null signerProvider the current id is used unchanged.
            if (signerProvider != null) {
                JCEMapper.setProviderId(signerProvider.getName());
            }

            try {
                xlp7Signature.sign(signerPrivateKey);
            } catch (XMLSignatureException e) {
                throw new LP7SignatureException("Cannot sign this signature.", e);
            } finally {
                // Restored even when sign throws, so a failed signature does not leave the global
                // id pointing at the signer's provider.
                JCEMapper.setProviderId(defaultProvider);
            }
        }

        // A null array skips time-stamping altogether; null entries inside the array are skipped
        // one by one.
        if (timeStampProtocolParams != null) {
            try {
                // The imprint covers the canonical form of the whole SignatureValue element, not
                // only its decoded value. verify uses the same canonicalization, so the two must
                // stay in step or stored time-stamps stop matching.
                Canonicalizer c14nizer = org.apache.xml.security.c14n.Canonicalizer
                        .getInstance(org.apache.xml.security.c14n.Canonicalizer.ALGO_ID_C14N_EXCL_OMIT_COMMENTS);
                byte[] signatureValue = c14nizer.canonicalizeSubtree(
                        xlp7Signature.getSignatureValue().getElement());

                // Caches one imprint per JCA digest name. For example, three params where two
                // share a digest OID hash the signature value twice, not three times.
                Hashtable digestSignatureTable = new Hashtable();
                for (int i = 0; i < timeStampProtocolParams.length; i++) {
                    LP7TimeStampProtocolParams tspParams = timeStampProtocolParams[i];
                    if (tspParams != null) {
                        String digestAlgorithmName = LP7Crypto
                                .getDigestAlgorithmName(tspParams
                                        .getDigestAlgorithmOID());

                        byte[] signatureImprint = (byte[]) digestSignatureTable
                                .get(digestAlgorithmName);
                        if (signatureImprint == null) {
                            MessageDigest messageDigest;
                            // defaultProvider is the id read before the switch, so digests and TSA
                            // requests use the process-wide provider, not signerProvider.
                            if (defaultProvider == null) {
                                messageDigest = MessageDigest
                                        .getInstance(digestAlgorithmName);
                            } else {
                                messageDigest = MessageDigest.getInstance(
                                        digestAlgorithmName, defaultProvider);
                            }

                            signatureImprint = messageDigest
                                    .digest(signatureValue);
                            digestSignatureTable.put(digestAlgorithmName,
                                    signatureImprint);
                        }

                        TimeStampToken timeStampToken = TimeStampProtocolEngine
                                .requestTimeStampToken(tspParams,
                                        signatureImprint, defaultProvider);

                        // The token's own check runs before anything is written into the XML.
                        timeStampToken.verify();

                        // Constant-time comparison of the imprint echoed by the TSA with the
                        // locally computed one. A mismatch throws, leaving any time-stamps
                        // accepted in earlier passes of the loop in the XML and in
                        // signatureTimeStamps.
                        if (!MessageDigest.isEqual(
                                timeStampToken.getTimeStampInfo()
                                        .getMessageImprintDigest(),
                                signatureImprint)) {
                            throw new LP7TimeStampValidationException(
                                    "Token doesn't correspond to the signature timestamped.");
                        }

                        SignatureTimeStamp signatureTimeStamp = new SignatureTimeStamp(
                                xlp7Signature.getDocument());
                        // The id suffix is the array index plus one, and null entries still use up
                        // their index. With params {A, null, B} and signature id S, the ids are
                        // S-SignatureTimeStamp-1 and S-SignatureTimeStamp-3.
                        signatureTimeStamp.setId(xlp7Signature.getId()
                                + "-SignatureTimeStamp-" + (i + 1));

                        // Every time-stamp points at the SignatureValue element through its
                        // id, so that element needs an id before this runs. Each time-stamp gets
                        // its own Include element.
                        signatureTimeStamp.addInclude(new Include(xlp7Signature
                                .getDocument(), "#"
                                + xlp7Signature.getSignatureValue().getId()));

                        // Stores the DER-encoded ContentInfo, which the constructor parses back
                        // when the document is loaded again.
                        EncapsulatedTimeStamp encapsulatedTimeStamp = new EncapsulatedTimeStamp(
                                xlp7Signature.getDocument(), timeStampToken
                                        .getContentInfo().getEncoded());
                        signatureTimeStamp
                                .addEncapsulatedTimeStamp(encapsulatedTimeStamp);

                        xadesUnsignedSignatureProperties
                                .addSignatureTimeStamp(signatureTimeStamp);

                        // The in-memory list is kept in step with the XML so that verify on this
                        // same object sees the new token.
                        signatureTimeStamps.add(timeStampToken);
                    }
                }
            } catch (InvalidCanonicalizerException e) {
                throw new LP7SignatureException(
                        "Cannot find the canonicalizer algorithm.", e);
            } catch (CanonicalizationException e) {
                throw new LP7SignatureException(
                        "Cannot canonicalize the signature value.", e);
            } catch (NoSuchProviderException e) {
                throw new LP7SignatureException("Cannot find provider.", e);
            } catch (NoSuchAlgorithmException e) {
                throw new LP7SignatureException("Cannot find algorithm.", e);
            } catch (ConnectException e) {
                // Listed before the IOException catch because ConnectException is a subclass of
                // it; otherwise that branch would never be reached.
                throw new LP7TimeStampValidationException(
                        "Cannot connect to the TSA: " + e.getMessage(), e);
            } catch (LP7TimeStampException e) {
                // Rethrown unchanged so time-stamp errors keep their own type instead of being
                // wrapped by the broader catches that follow.
                throw e;
            } catch (IOException e) {
                throw new LP7SignatureException(
                        "Error during connection with the TSA: "
                                + e.getMessage(), e);
            } catch (LP7Exception e) {
                throw new LP7SignatureException("Cannot get time-stamp token.",
                        e);
            }
        }
    }

    /**
     * Runs the steps in a fixed order: XML signature and time-stamps first, then a transaction
     * token, then attachment to the parent. The token is made with the separate transaction key,
     * provider, certificate path and algorithm URI, and the factory is given this object only
     * after signing is done.
     */
    public void sign(PrivateKey signerPrivateKey, Provider signerProvider,
            LP7TimeStampProtocolParams[] timeStampProtocolParams,
            PrivateKey transactionPrivateKey, Provider transactionProvider,
            Certificate[] transactionCertificatePath,
            String transactionSignatureAlgotihmURI)
            throws LP7SignatureException, LP7TimeStampException {
        performedSignature(signerPrivateKey, signerProvider,
                timeStampProtocolParams);

        TransactionTokenFactory transactionTokenFactory = new TransactionTokenFactory(
                this, transactionSignatureAlgotihmURI);
        transactionTokenFactory
                .setSignerCertificatePath(transactionCertificatePath);
        // May pass null when the signed properties have no production place.
        transactionTokenFactory
                .setSignatureProductionPlace(getSignatureProductionPlace());

        transactionToken = transactionTokenFactory.generate(
                transactionPrivateKey, transactionProvider);

        // The parent must be an LP7AbstractSignature subclass, because the cast fails otherwise.
        // Attaching last means the parent embeds the finished XML.
        if (parentSignature != null) {
            ((LP7AbstractSignature) parentSignature).addSignatureChild(this);
        }
    }

    /**
     * Signs and time-stamps, then attaches to the parent; this variant does not set
     * transactionToken, so verify() fails on the signature it makes.
     */
    public void sign(PrivateKey signerPrivateKey, Provider signerProvider,
            LP7TimeStampProtocolParams[] timeStampProtocolParams,
            LP7TransactionProtocolParams transactionProtocolParams)
            throws LP7SignatureException, LP7TimeStampException {
        // Same signing and time-stamping path as the full variant, with no transaction step before
        // the attachment below.
        performedSignature(signerPrivateKey, signerProvider,
                timeStampProtocolParams);

        if (parentSignature != null) {
            ((LP7AbstractSignature) parentSignature).addSignatureChild(this);
        }
    }

    public void verify() throws LP7Exception {
        // Read once, without the lock used in performedSignature; used for the path check and for
        // all digests below.
        String defaultProvider = JCEMapper.getProviderId();

        X509Certificate[] certificatePath = getSignerCertificatePath();
        // The signing time may be null when the signed properties carry none.
        CertUtils.verifyCertificatePath(certificatePath, defaultProvider, getSigningTime());

        try {
            // Element 0 of the built path is the certificate whose public key must check the
            // signature value; the later steps compare against it as well.
            boolean verifyOk = xlp7Signature
                    .checkSignatureValue(certificatePath[0]);
            if (!verifyOk) {
                throw new LP7SignatureException("Signature verification failed.");
            }
        } catch (XMLSignatureException e) {
            throw new LP7SignatureException("Cannot check signature value.", e);
        }

        try {
            SigningCertificate signingCertificate = xlp7Signature
                    .getQualifyingProperties().getSignedProperties()
                    .getSignedSignatureProperties().getSigningCertificate();
            // Each Cert entry of SigningCertificate is resolved against the KeyInfo certificates.
            // The check then only needs the path's first certificate to be among the results, so
            // extra entries, such as one for an issuer, are allowed as long as they resolve.
            Collection verifiedCertificates = new ArrayList();
            for (int i = 0; i < signingCertificate.getLength(); i++) {
                Cert cert = signingCertificate.item(i);
                X509Certificate verifiedCertificate = CertUtils
                        .verifyCertElement(cert, certificates);
                verifiedCertificates.add(verifiedCertificate);
            }
            // contains relies on Certificate.equals, which compares encoded forms rather than
            // object identity.
            if (!verifiedCertificates.contains(certificatePath[0])) {
                throw new LP7SignatureException(
                        "Signer certificate is not named in the Signing Certificate XAdES property.");
            }
        } catch (XMLSignatureException e) {
            throw new LP7SignatureException(
                    "Cannot verify the Signing Certificate XAdES property.", e);
        } catch (LP7SignatureException e) {
            throw e;
        }

        try {
            Canonicalizer c14nizer = org.apache.xml.security.c14n.Canonicalizer
                    .getInstance(org.apache.xml.security.c14n.Canonicalizer.ALGO_ID_C14N_EXCL_OMIT_COMMENTS);
            byte[] signatureValue = c14nizer.canonicalizeSubtree(xlp7Signature
                    .getSignatureValue().getElement());

            // Same per-digest cache as in performedSignature, but here the algorithm comes from
            // each token's own imprint OID rather than from request parameters.
            Hashtable digestSignatureTable = new Hashtable();
            for (Iterator it = signatureTimeStamps.iterator(); it.hasNext();) {
                TimeStampToken signatureTimeStamp = (TimeStampToken) it.next();

                // Each stored token is checked on its own before its imprint is compared; the loop
                // stops at the first failure.
                signatureTimeStamp.verify();

                String digestAlgorithmName = LP7Crypto
                        .getDigestAlgorithmName(signatureTimeStamp
                                .getTimeStampInfo().getMessageImprintAlgOID());

                byte[] signatureImprint = (byte[]) digestSignatureTable
                        .get(digestAlgorithmName);
                if (signatureImprint == null) {
                    MessageDigest messageDigest;
                    if (defaultProvider == null) {
                        messageDigest = MessageDigest
                                .getInstance(digestAlgorithmName);
                    } else {
                        messageDigest = MessageDigest.getInstance(
                                digestAlgorithmName, defaultProvider);
                    }

                    signatureImprint = messageDigest.digest(signatureValue);
                    digestSignatureTable.put(digestAlgorithmName,
                            signatureImprint);
                }

                // Fails when a token was issued over a different SignatureValue, for example one
                // kept after the signature was re-signed.
                if (!MessageDigest.isEqual(signatureTimeStamp.getTimeStampInfo()
                        .getMessageImprintDigest(), signatureImprint)) {
                    throw new LP7TimeStampValidationException(
                            "Token doesn't correspond to the signature timestamped.");
                }
            }
        } catch (NoSuchProviderException e) {
            throw new LP7TimeStampException("Cannot find provider.", e);
        } catch (NoSuchAlgorithmException e) {
            throw new LP7TimeStampException("Cannot find algorithm.", e);
        } catch (XMLSecurityException e) {
            throw new LP7TimeStampException(
                    "Cannot canonicalize the signature value.", e);
        }

        try {
            // The variant of sign taking LP7TransactionProtocolParams makes no transaction token.
            if (transactionToken == null) {
                throw new LP7SignatureException("The signature has no transaction token.");
            }
            SigningTransactionCertificate signingTransactionCertificate = xlp7Signature
                    .getLP7Properties().getSignedProperties()
                    .getSigningTransactionCertificate();
            // Only the first Cert of SigningTransactionCertificate is checked, and only against
            // the certificates carried by the transaction token itself.
            Cert cert = signingTransactionCertificate.item(0);
            CertUtils.verifyCertElement(cert, transactionToken
                    .getCertificates());
            
            // Runs last, after every check on the XML signature has passed.
            transactionToken.verify();
        } catch (XMLSignatureException e) {
            throw new LP7Exception("Cannot verify the transaction token.", e);
        }
    }

    public LP7Document getLP7Document() {
        return lp7Document;
    }

    public XLP7Signature getXLP7Signature() {
        return xlp7Signature;
    }

    /**
     * Returns the live list, not a copy; anything added through it skips the XML update that
     * addSignatureChild performs.
     */
    public Collection childrenSignatures() {
        return childrenSignatures;
    }

    /**
     * Casts element i to LP7SignatureNode; an index outside 0 to count minus one throws
     * IndexOutOfBoundsException from the list.
     */
    public LP7SignatureNode getSignatureChildAt(int i) {
        return (LP7SignatureNode) childrenSignatures.get(i);
    }

    public int getSignatureChildCount() {
        return childrenSignatures.size();
    }

    public LP7SignatureNode getParentSignature() {
        return parentSignature;
    }

    /**
     * Returns null when the SigningTime property is absent; verify passes that null on to the path
     * check.
     */
    public Date getSigningTime() throws LP7SignatureException {
        try {
            SigningTime signingTime = xadesSignedSignatureProperties
                    .getSigningTime();
            return signingTime == null ? null : signingTime.getDate();
        } catch (ParseException e) {
            throw new LP7SignatureException("Invalid Signing Time format.", e);
        } catch (XMLSignatureException e) {
            throw new LP7SignatureException("Cannot get the Signing Time.", e);
        }
    }

    /**
     * Returns null both when the property is absent and when the policy is marked as implied.
     */
    public LP7SignaturePolicyIdentifier getSignaturePolicyIdentifier()
            throws LP7SignatureException {
        try {
            SignaturePolicyIdentifier signaturePolicyIdentifier = xadesSignedSignatureProperties
                    .getSignaturePolicyIdentifier();
            return signaturePolicyIdentifier == null
                    || signaturePolicyIdentifier.isSignaturePolicyImplied() ? null
                    : new LP7SignaturePolicyIdentifier(signaturePolicyIdentifier);
        } catch (XMLSignatureException e) {
            throw new LP7SignatureException(
                    "Cannot get the Signature Policy Identifier.", e);
        }
    }

    /**
     * Returns null when the property is absent; sign hands the result, null or not, to the
     * transaction token factory.
     */
    public LP7SignatureProductionPlace getSignatureProductionPlace()
            throws LP7SignatureException {
        try {
            SignatureProductionPlace signatureProductionPlace = xadesSignedSignatureProperties
                    .getSignatureProductionPlace();
            return signatureProductionPlace == null ? null : new LP7SignatureProductionPlace(
                    signatureProductionPlace);
        } catch (XMLSignatureException e) {
            throw new LP7SignatureException(
                    "Cannot get the Signature Production Place.", e);
        }
    }

    public LP7SignerRole getSignerRole() throws LP7SignatureException {
        try {
            SignerRole signerRole = xadesSignedSignatureProperties
                    .getSignerRole();
            return signerRole == null ? null : new LP7SignerRole(signerRole);
        } catch (XMLSignatureException e) {
            throw new LP7SignatureException("Cannot get the Signer Role.", e);
        }
    }

    public BigInteger getSignatureIndex() throws LP7SignatureException {
        return lp7SignedProperties.getSignatureIndex();
    }

    public X509Certificate getSignerCertificate() {
        return signerCertificate;
    }

    /**
     * Rebuilt from certificates and signerCertificate on every call, so verify and callers each
     * get a fresh array.
     */
    public X509Certificate[] getSignerCertificatePath() {
        return CertUtils.buildCertificatePath(certificates, signerCertificate);
    }

    public Collection getSignatureTimeStamps() {
        return signatureTimeStamps;
    }

    public TransactionToken getTransactionToken() {
        return transactionToken;
    }

    /**
     * Turns each CounterSignature in the unsigned properties into a child object, choosing the
     * Java class from the LP7 signature element type and enforcing the nesting rules.
     */
    private ArrayList buildChildrenSignature() throws LP7SignatureException {
        try {
            ArrayList childrenSignature = new ArrayList();

            for (int i = 0; i < xadesUnsignedSignatureProperties
                    .getCounterSignatureLength(); i++) {
                CounterSignature counterSignature = xadesUnsignedSignatureProperties
                        .getCounterSignature(i);

                // Re-wraps the nested signature element with its own base URI so that it can be
                // read like a top-level signature.
                XLP7Signature xlp7CounterSignature = new XLP7Signature(
                        counterSignature.getSignature(), counterSignature.getBaseURI());

                XLP7SignatureElement xlp7SignatureElement = SignatureUtils
                        .getLP7SignedProperties(xlp7CounterSignature)
                        .getXLP7SignatureElement();
                // Nesting rules: an appellation signature is never a child; an original signature
                // may only sit under an appellation signature; a counter signature may sit
                // anywhere except directly under one; any other element type is rejected.
                if (xlp7SignatureElement instanceof AppellationSignatureElement) {
                    throw new LP7SignatureException(
                            "This child signature cannot be an appellation signature.");
                } else if (xlp7SignatureElement instanceof OriginalSignatureElement) {
                    if (this instanceof LP7AppellationSignature) {
                        // Passes this object as parent and false for isNew, so the child's
                        // constructor reads its own children and transaction token in turn.
                        childrenSignature.add(new LP7OriginalSignature(
                                lp7Document, xlp7CounterSignature, this, false));
                    } else {
                        throw new LP7SignatureException(
                                "Original signature can be only a signature child of the appellation signature.");
                    }
                } else if (xlp7SignatureElement instanceof CounterSignatureElement) {
                    if (this instanceof LP7AppellationSignature) {
                        throw new LP7SignatureException(
                                "Counter signature cannot be a signature child of the appellation signature.");
                    } else {
                        childrenSignature.add(new LP7CounterSignature(
                                lp7Document, xlp7CounterSignature, this, false));
                    }
                } else {
                    throw new LP7SignatureException(
                            "Cannot process this signature type.");
                }
            }

            return childrenSignature;
        } catch (XMLSecurityException e) {
            throw new LP7SignatureException("", e);
        }
    }
}
