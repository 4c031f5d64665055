/*
 * Decodes the ResponderID of an OCSP response into one of two matchers and tests it against a
 * candidate certificate. The by-key form compares a SHA-1 hash of the certificate's public key
 * bits with the hash from the response, and the by-name form compares subject names.
 */
package com.tordafen.cert.validator.ocsp;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.ocsp.RespID;

/**
 * ResponderId
 * 
 * This class allow to check if the ResponderID (used in an OCSP response) sent
 * by the OCSP responder matches an X.509 certificate.
 * 
 *
 */
abstract class ResponderId {

    /**
     * The ResponderID is a CHOICE with explicit tags: tag 2 holds the key hash and any other tag
     * is decoded as a Name.
     */
    public static ResponderId getInstance(RespID respId) {
        ASN1TaggedObject responderId = (ASN1TaggedObject) respId.toASN1Object().getDERObject();
        if (responderId.getTagNo() == 2) {

            ASN1OctetString byKey = ASN1OctetString.getInstance(responderId, true);
            byte[] sha1ResponderPublicKey = byKey.getOctets();
            
            return new ResponderIdByKey(sha1ResponderPublicKey);

        } else {
            
            X509Name byName = X509Name.getInstance(responderId, true);
            return new ResponderIdByName(new X509Principal(byName));

        }
    }

    /**
     * Return true if the ResponderID matches the certificate, false otherwise
     * @param x509Certificate
     * @return
     * @throws IOException
     */
    public abstract boolean match(X509Certificate x509Certificate) throws IOException;

    private static class ResponderIdByKey extends ResponderId {

        private byte[]          sha1ResponderPublicKey;
        private MessageDigest   messageDigest;
        
        public ResponderIdByKey(byte[] sha1ResponderPublicKey) {
            this.sha1ResponderPublicKey = sha1ResponderPublicKey;
            try {
                // SHA-1 comes from the "BC" provider, which must be registered before match is
                // called.
                this.messageDigest = MessageDigest.getInstance("SHA-1", "BC");
            } catch (Exception e) {
                ;
            }
        }
        
        @Override
        public boolean match(X509Certificate certificate) throws IOException {
            
            // The shared digest instance is reset before each use, so one instance cannot serve
            // concurrent matches.
            messageDigest.reset();

            ASN1InputStream ais = new ASN1InputStream(
                certificate.getPublicKey().getEncoded());

            SubjectPublicKeyInfo spki = SubjectPublicKeyInfo.getInstance(ais.readObject());
            // The hash covers only the contents of the subjectPublicKey bit string, not the whole
            // SubjectPublicKeyInfo encoding.
            byte[] digestValue = messageDigest.digest(spki.getPublicKeyData().getBytes());

            return MessageDigest.isEqual(digestValue, sha1ResponderPublicKey);

        }
        
    }
    
    private static class ResponderIdByName extends ResponderId {

        private X509Principal   name;
        
        public ResponderIdByName(X509Principal name) {
            this.name = name;
        }
        
        @Override
        public boolean match(X509Certificate certificate) throws IOException {
            // The certificate subject is re-encoded as an X509Principal, so that the equality
            // check compares like types.
            X509Principal certificatePrincipal = new X509Principal(certificate.getSubjectX500Principal().getEncoded());
            return name.equals(certificatePrincipal);
        }
        
    }
    
}
