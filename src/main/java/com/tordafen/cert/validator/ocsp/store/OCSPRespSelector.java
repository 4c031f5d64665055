package com.tordafen.cert.validator.ocsp.store;

import com.tordafen.cert.validator.ocsp.OCSPValidatorUtils;
import com.tordafen.commons.algorithm.LP7AlgoUtils;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.log4j.Logger;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.OCSPResp;
import org.bouncycastle.ocsp.RespID;

/**
 * Criteria for picking stored responses. The responder ID must be among those added, and when a
 * digest is set, the response hash must also equal it.
 */
public class OCSPRespSelector {

    private static final Logger     log = Logger.getLogger(OCSPRespSelector.class);
    
    private HashMap<String, MessageDigest>  messageDigests = new HashMap<String, MessageDigest>();
    private String                          digestAlgOID;
    private byte[]                          digestValue;
    private Collection<X509Principal>       responderIDByNames = new HashSet<X509Principal>();
    private Collection<byte[]>              responderIDByKeys = new HashSet<byte[]>();
    
    /**
     * Allows to set the criteria onto the hash of OCSP response
     * @param digestAlgOID
     * @param digestValue
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    public void setDigest(String digestAlgOID, byte[] digestValue) 
                    throws NoSuchAlgorithmException, NoSuchProviderException {
        // A null in either argument clears the digest criterion instead of failing.
        if (digestAlgOID == null || digestValue == null) {
            this.digestAlgOID = null;
            this.digestValue = null;
            return;
        }
        // An unknown OID is rejected here, so match can assume a digest instance exists for
        // digestAlgOID.
        String digestAlgName = LP7AlgoUtils.getAlgorithmNameFromOID(digestAlgOID);
        if (digestAlgName == null) {
            throw new NoSuchAlgorithmException("Digest algorithm "+digestAlgOID+" is not supported");
        }
        // One MessageDigest is kept per OID and reused by later calls.
        if (!messageDigests.containsKey(digestAlgOID)) {
            messageDigests.put(digestAlgOID, MessageDigest.getInstance(digestAlgName, "BC"));
        }
        this.digestAlgOID = digestAlgOID;
        this.digestValue = digestValue;
    }

    /**
     * Allows to set criteria onto a responder (name)
     * At least one addReponseID method must be called in order to match
     * an OCSP response. 
     * @param name
     */
    public void addResponseID(X509Principal name) {
        // A null is ignored and adds no criterion.
        if (name == null)
            return;
        this.responderIDByNames.add(name);
    }
    
    /**
     * Allows to set criteria onto a responder (X500 name)
     * At least one addReponseID method must be called in order to match
     * an OCSP response. 
     * @param name
     * @throws IOException 
     */
    public void addResponseID(String name) throws IOException {
        if (name == null)
            return;
        this.responderIDByNames.add(new X509Principal(name));
    }
    
    /**
     * Allows to set criteria onto a responder (certificate public key)
     * At least one addReponseID method must be called in order to match
     * an OCSP response. 
     * @param key
     */
    public void addResponderID(byte[] key) {
        if (key == null)
            return;
        // The array is stored by reference, so changing it later changes the criterion. Equal
        // contents added twice are kept as two entries.
        this.responderIDByKeys.add(key);
    }
    
    /**
     * Return true if the given OCSP response matches with one of the set of
     * criteria, false otherwise
     * @param ocspRespInfo It is used in order to match the received OCSP response
     * @return 
     */
    public boolean match(OCSPRespInfo ocspRespInfo) {
        // Any exception, including store errors and an unsupported response type, is logged and
        // gives false. With no responder IDs added, nothing matches.
        try {
            OCSPResp ocspResp = ocspRespInfo.getOCSPResp();
            if (ocspResp == null) {
                return false;
            }
            BasicOCSPResp basicOCSPResp = OCSPValidatorUtils.getBasicOCSPResp(ocspResp);
            RespID respID = basicOCSPResp.getResponderId();
            ASN1TaggedObject responderId = (ASN1TaggedObject) respID.toASN1Object().getDERObject();
            // Same choice as in ResponderId: tag 2 is the key hash, and any other tag is a name.
            if (responderId.getTagNo() == 2) {
                // the responder public key (SHA-1) must match one of the selection criteria
                ASN1OctetString byKey = ASN1OctetString.getInstance(responderId, true);
                if (!containsKey(byKey.getOctets())) {
                    return false;
                }
            } else {
                // the responder X500 name must match one of the selection criteria
                X509Principal byName = new X509Principal(X509Name.getInstance(responderId, true));
                if (!this.responderIDByNames.contains(byName)) {
                    return false;
                }
            }
            if (this.digestAlgOID == null || this.digestValue == null) {
                // no digest criteria to match
                return true;
            }
            byte[] ocspRespInfoDigestValue;
            // The stored hash is reused only when its OID is exactly the same string.
            if (this.digestAlgOID.equals(ocspRespInfo.getDigestAlgorithmOID())) {
                ocspRespInfoDigestValue = ocspRespInfo.getDigestValue();
            } else {
                // OCSPRespInfo hash is not computed with the right digest algorithm, so recompute it
                MessageDigest messageDigest = this.messageDigests.get(this.digestAlgOID);
                // The digest instance is shared across calls, so leftover state is cleared first.
                messageDigest.reset();
                ocspRespInfoDigestValue = messageDigest.digest(ocspResp.getEncoded());
            }
            // With SHA-1 set, the 20-byte expected value must equal the 20-byte hash of the
            // encoded response.
            if (Arrays.equals(digestValue, ocspRespInfoDigestValue)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            log.error("Cannot match OCSP response with the selector", e);
            return false;
        }
    }

    // byte arrays compare by identity in a HashSet, so compare contents
    private boolean containsKey(byte[] key) {
        for (byte[] responderIDByKey : this.responderIDByKeys) {
            if (Arrays.equals(responderIDByKey, key)) {
                return true;
            }
        }
        return false;
    }
    
}
