/*
 * Builds a CMS SignerInfo by signing the DER encoding of the given authenticated attributes with
 * the private key. The signer is named by issuer and serial number from the first certificate of
 * the path. The digest and signature algorithm identifiers are built from OIDs with NULL
 * parameters. The combined algorithm name from LP7AlgoUtils picks the Signature engine, taken from
 * the given provider or, when that is null, from the Bouncy Castle provider of CLP7Provider.
 */
package com.tordafen.clp7.utils;

import com.tordafen.clp7.CLP7Provider;
import com.tordafen.commons.algorithm.LP7AlgoUtils;
import com.tordafen.commons.algorithm.LP7MessageDigestAlgorithm;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.TBSCertificateStructure;

public class SignatureFactoryHelper {

    public static SignerInfo createSignerInfo(PrivateKey privateKey, Provider cryptoProvider, X509Certificate[] signerCertificatePath, LP7MessageDigestAlgorithm messageDigestAlg, ASN1Set authenticatedAttributes) throws NoSuchAlgorithmException, SignatureException, InvalidKeyException, IOException, CertificateEncodingException {
        AlgorithmIdentifier digAlgId = new AlgorithmIdentifier(new DERObjectIdentifier(messageDigestAlg.getAlgorithmOID()), new DERNull());
        String encryptionAlgOID = LP7AlgoUtils.getAlgorithmOID(privateKey.getAlgorithm());
        AlgorithmIdentifier encAlgId = new AlgorithmIdentifier(new DERObjectIdentifier(encryptionAlgOID), new DERNull());
        // Only element 0 is used; an empty array throws ArrayIndexOutOfBoundsException.
        X509Certificate signerCertificate = signerCertificatePath[0];
        // Issuer and serial are read from the parsed TBS structure, so they arrive as the ASN.1
        // types that IssuerAndSerialNumber takes.
        ASN1InputStream aIn = new ASN1InputStream(signerCertificate.getTBSCertificate());
        TBSCertificateStructure tbs = TBSCertificateStructure.getInstance(aIn.readObject());
        IssuerAndSerialNumber encSid = new IssuerAndSerialNumber(tbs.getIssuer(), tbs.getSerialNumber().getValue());
        String digestWithEncryptionAlgName = LP7AlgoUtils.getDigestWithSignatureName(messageDigestAlg.getAlgorithmOID(), encryptionAlgOID);
        Signature signature;
        if(cryptoProvider == null) {
            signature = Signature.getInstance(digestWithEncryptionAlgName, CLP7Provider.bouncyCastleProvider);
        }
        else {
            signature = Signature.getInstance(digestWithEncryptionAlgName, cryptoProvider);
        }
        signature.initSign(privateKey);
        // The signature covers exactly the encoded attribute set, and that same ASN1Set is stored
        // in the result, because verifiers recompute the digest over the stored attributes.
        signature.update(authenticatedAttributes.getEncoded());
        ASN1OctetString encryptedDigest = new DEROctetString(signature.sign());
        // The null last argument means the SignerInfo carries no unauthenticated attributes.
        return new SignerInfo(new SignerIdentifier(encSid), digAlgId, authenticatedAttributes, encAlgId, encryptedDigest, null);
    }
}
