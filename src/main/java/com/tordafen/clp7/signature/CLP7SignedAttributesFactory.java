/*
 * Collects the CMS signed attributes for one signature into a single growing ASN.1 vector. Each
 * add method wraps its value in an Attribute whose value set holds exactly one element and appends
 * it, and getSignedAttributes turns everything added so far into a DER set. Calls may come in any
 * order, and nothing checks for duplicates, so calling the same add method twice yields two
 * attributes of that type. The policy, location, role and commitment methods cast their interface
 * argument to the matching CLP7 class to reach its ASN.1 form.
 */
package com.tordafen.clp7.signature;

import com.tordafen.clp7.CLP7Provider;
import com.tordafen.clp7.signature.signedattrs.cti.CLP7CommitmentTypeIndication;
import com.tordafen.clp7.signature.signedattrs.location.CLP7SignatureProductionPlace;
import com.tordafen.clp7.signature.signedattrs.policy.CLP7SignaturePolicy;
import com.tordafen.clp7.signature.signedattrs.role.CLP7SignerRole;
import com.tordafen.clp7.utils.LP7ObjectIdentifiers;
import com.tordafen.commons.algorithm.LP7MessageDigestAlgorithm;
import com.tordafen.lp7.signature.signedattributes.cti.LP7CommitmentTypeIndication;
import com.tordafen.lp7.signature.signedattributes.location.LP7SignatureProductionPlace;
import com.tordafen.lp7.signature.signedattributes.policy.LP7SignaturePolicy;
import com.tordafen.lp7.signature.signedattributes.role.LP7SignerRole;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.esf.ESFAttributes;
import org.bouncycastle.asn1.esf.SignaturePolicyIdentifier;
import org.bouncycastle.asn1.esf.SignerLocation;
import org.bouncycastle.asn1.ess.ContentHints;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.IssuerSerial;
import org.bouncycastle.jce.X509Principal;

/**
 * This object contain all signed attributes of a signature.
 */
public class CLP7SignedAttributesFactory {

    /**
     * The only state: every add method appends here in call order and getSignedAttributes reads
     * it; DER set encoding sorts its members, so call order does not fix the encoded order.
     */
    private ASN1EncodableVector signedAttributesVector = new ASN1EncodableVector();

    /**
     * Constructor
     */

    public CLP7SignedAttributesFactory() {
    }


    /**
     * Appends a caller-built attribute as is, with no check on its type or on whether that type is
     * already present.
     */
    public void addAttribute(Attribute attribute) {
        this.signedAttributesVector.add(attribute);
    }

    /**
     * Add the Content-Type signed attribute.
     *
     * @param contentType - The Content-Type signed attribute value.
     */
    public void addContentType(DERObjectIdentifier contentType) {
        // The OID is the single value of the attribute's value set.
        this.signedAttributesVector.add(
                new Attribute(
                        CMSAttributes.contentType,
                        new DERSet(contentType)
                )
        );
    }

    /**
     * The version is stored as a DER INTEGER under a library-specific OID, for example
     * BigInteger.ONE becomes INTEGER 1.
     */
    public void addSignatureVersion(BigInteger version) {
        this.signedAttributesVector.add(
                new Attribute(
                        LP7ObjectIdentifiers.id_lp7_aa_signatureVersion,
                        new DERSet(new DERInteger(version))
                )
        );
    }

    /**
     * Add the Signing-Time signed attribute.
     *
     * @param signingTime - The Signing-Time signed attribute value.
     */
    public void addSigningTime(Date signingTime) {
        // The Date is converted to the ASN.1 Time choice before being wrapped in the one-element
        // value set.
        this.signedAttributesVector.add(
                new Attribute(
                        CMSAttributes.signingTime,
                        new DERSet(new Time(signingTime))
                )
        );
    }

    /**
     * Add the Message-Digest signed attribute.
     *
     * @param digestValue - The Message-Digest signed attribute value.
     */
    public void addMessageDigest(byte[] digestValue) {
        // The bytes are stored as given in an OCTET STRING; their length is not checked against
        // any digest algorithm.
        this.signedAttributesVector.add(
                new Attribute(
                        CMSAttributes.messageDigest,
                        new DERSet(new DEROctetString(digestValue))
                )
        );
    }

    /**
     * Add the Signing-Certificate-V2 signed attribute.
     *
     * @param signerCertificatePath - The signer certificate path to reference.
     * @param digestAlgorithm - The digest algorithm used to hash each certificate.
     */
    public void addSigningCertificateV2(
            Certificate[] signerCertificatePath,
            LP7MessageDigestAlgorithm digestAlgorithm
    )
            throws NoSuchAlgorithmException, IOException, CertificateEncodingException {

        // One MessageDigest from the Bouncy Castle provider is reused for every certificate in the
        // path.
        MessageDigest messageDigest = MessageDigest.getInstance(
                digestAlgorithm.getAlgorithmName(),
                CLP7Provider.bouncyCastleProvider
        );

        // One ESSCertIDv2 per certificate, kept in the same order as the path the caller passed
        // in.
        ESSCertIDv2[] essCertIdv2 = new ESSCertIDv2[signerCertificatePath.length];

        for (int index = 0; index < signerCertificatePath.length; index++) {
            // Any certificate that is not an X509Certificate throws ClassCastException here.
            X509Certificate cert = (X509Certificate) signerCertificatePath[index];
            // The issuer DN is re-encoded as an X509Principal, wrapped as a GeneralName inside a
            // one-element GeneralNames, and paired with the certificate serial number.
            IssuerSerial issuerSerial = new IssuerSerial(
                    new GeneralNames(
                            new DERSequence(
                                    new GeneralName(
                                            new X509Principal(cert.getIssuerX500Principal().getEncoded())
                                    )
                            )
                    ),
                    new DERInteger(cert.getSerialNumber())
            );
            // The hash covers the whole DER encoding of the certificate, and the
            // AlgorithmIdentifier carries only the digest OID with no parameters.
            essCertIdv2[index] = new ESSCertIDv2(
                    new AlgorithmIdentifier(
                            digestAlgorithm.getAlgorithmOID()
                    ),
                    messageDigest.digest(cert.getEncoded()),
                    issuerSerial
            );
            messageDigest.reset();
        }

        // The whole array goes into a single SigningCertificateV2, which is the attribute's only
        // value.
        this.signedAttributesVector.add(
                new Attribute(
                        PKCSObjectIdentifiers.id_aa_signingCertificateV2,
                        new DERSet(new SigningCertificateV2(essCertIdv2))
                )
        );
    }

    /**
     * Add the Signature-Policy signed attribute.
     *
     * @param signaturePolicy - The Signature-Policy signed attribute value.
     */
    public void addSignaturePolicyIdentifier(LP7SignaturePolicy signaturePolicy) {
        // Only a CLP7SignaturePolicy is accepted; any other LP7SignaturePolicy implementation
        // throws ClassCastException.
        SignaturePolicyIdentifier asn1SignaturePolicyIdentifier =
                ((CLP7SignaturePolicy) signaturePolicy).getSignaturePolicyIdentifier();

        this.signedAttributesVector.add(
                new Attribute(
                        ESFAttributes.sigPolicyId,
                        new DERSet(asn1SignaturePolicyIdentifier)
                )
        );
    }

    /**
     * Add the Signer-Location signed attribute.
     *
     * @param spp - The Signer-Location signed attribute value.
     */
    public void addSignerLocation(LP7SignatureProductionPlace spp) {
        // Same cast rule: the argument must be a CLP7SignatureProductionPlace.
        SignerLocation asn1SignerLocation =
                ((CLP7SignatureProductionPlace) spp).getSignerLocation();

        this.signedAttributesVector.add(
                new Attribute(
                        ESFAttributes.signerLocation,
                        new DERSet(asn1SignerLocation)
                )
        );
    }

    /**
     * Add the Signer-Role signed attribute.
     *
     * @param signerRole - The Signer-Role signed attribute value.
     */
    public void addSignerRole(LP7SignerRole signerRole) {
        // The argument must be a CLP7SignerRole; its signer attribute becomes the single value
        // under the signerAttr OID.
        this.signedAttributesVector.add(
                new Attribute(
                        PKCSObjectIdentifiers.id_aa_ets_signerAttr,
                        new DERSet(((CLP7SignerRole) signerRole).getSignerAttribute())
                )
        );
    }

    /**
     * Add the Commitment-Type signed attribute.
     *
     * @param cti - The Commitment-Type signed attribute value.
     */
    public void addCommitmentTypeIndication(LP7CommitmentTypeIndication cti) {
        // The argument must be a CLP7CommitmentTypeIndication; its ASN.1 indication is the single
        // value.
        this.signedAttributesVector.add(
                new Attribute(
                        ESFAttributes.commitmentType,
                        new DERSet(((CLP7CommitmentTypeIndication) cti).getCommitmentTypeIndication())
                )
        );
    }

    /**
     * Add the Content-Hints signed attribute and all its attributes.
     *
     * @param contentType - The content type of the signed content.
     * @param mimeType - The Content-Type value written in the content description.
     * @param encoding - The Content-Transfer-Encoding value (can be 0 : No encoding or 1 : BASE64 encoding)
     * @param fileName - The Content-Description signed attribute value (the filename).
     */
    public void addContentHints(DERObjectIdentifier contentType, String mimeType, int encoding, String fileName) {

        // The description is built as header-style lines, each ending in a newline.
        StringBuffer sb = new StringBuffer();
        DERUTF8String contentDescription = null;
        ContentHints contentHints;

        if (mimeType != null) {
            sb.append("Content-Type: ");
            sb.append(mimeType);
            sb.append("\n");
        }

        // Only the value 1 adds a line; 0 and every other value add nothing.
        if (encoding == 1) {
            sb.append("Content-Transfer-Encoding: base64\n");
        }

        // For mimeType "text/plain", encoding 1 and fileName "a.txt" the text becomes
        // "Content-Type: text/plain\nContent-Transfer-Encoding: base64\nContent-Description:
        // a.txt\n".
        if (fileName != null) {
            sb.append("Content-Description: ");
            sb.append(fileName);
            sb.append("\n");
        }

        // With a null mimeType, encoding other than 1 and a null fileName, the buffer stays empty,
        // so the description stays null and ContentHints carries only the content type.
        if (sb.length() > 0) {
            contentDescription = new DERUTF8String(sb.toString());
        }

        contentHints = new ContentHints(contentType, contentDescription);
        this.signedAttributesVector.add(
                new Attribute(
                        PKCSObjectIdentifiers.id_aa_contentHint,
                        new DERSet(contentHints)
                )
        );
    }

    /**
     * @return all signed attributes in an instance of ASN1Set
     */
    public ASN1Set getSignedAttributes() {
        // Each call builds a new set from everything added so far; the vector itself is not
        // cleared.
        return new DERSet(this.signedAttributesVector);
    }

}
