package com.tordafen.clp7.signature.signedattrs.policy;

import com.tordafen.clp7.CLP7Provider;
import com.tordafen.lp7.signature.LP7SignatureValidatorException;
import com.tordafen.lp7.signature.signedattributes.policy.LP7SigPolicyHash;
import com.tordafen.lp7.signature.signedattributes.policy.LP7SigPolicyQualifiers;
import com.tordafen.lp7.signature.signedattributes.policy.LP7SignaturePolicy;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.esf.SigPolicyQualifiers;
import org.bouncycastle.asn1.esf.SignaturePolicyId;
import org.bouncycastle.asn1.esf.SignaturePolicyIdentifier;

/**
 * CLP7 Signature Policy Id.
 */
public class CLP7SignaturePolicy implements LP7SignaturePolicy {
	
	/** Signature Policy Id Identifier */
	private SignaturePolicyIdentifier signaturePolicyIdentifier;
	/** It indicates the signature policy is implied */
	private boolean sigPolicyImplied;
	/** The signature policy OID. It's only for the non-implied case. */
	private String sigPolicyOID;
	/** The signature policy hash. It's only for the non-implied case. */
	private CLP7SigPolicyHash sigPolicyHash;
	/** The signature policy qualifiers (optional) */
	private CLP7SigPolicyQualifiers sigPolicyQualifiers;
        
	/**
	 * @param signaturePolicyIdentifier
	 */
	public CLP7SignaturePolicy(SignaturePolicyIdentifier signaturePolicyIdentifier) {
		this.signaturePolicyIdentifier = signaturePolicyIdentifier;
		// Only the non-implied form carries an OID, hash and qualifiers. In the implied case these
		// fields stay null, and the getters return null.
		sigPolicyImplied = signaturePolicyIdentifier.isSignaturePolicyImplied();
		if (!sigPolicyImplied) {
			SignaturePolicyId signaturePolicyId = signaturePolicyIdentifier.getSignaturePolicyId();			
			sigPolicyOID = signaturePolicyId.getSigPolicyId().getId();
			sigPolicyHash = new CLP7SigPolicyHash(signaturePolicyId.getSigPolicyHash());
			SigPolicyQualifiers qualifiers = signaturePolicyId.getSigPolicyQualifiers();
			// Qualifiers are optional, so when they are absent the field stays null and no empty
			// wrapper is made.
			if (qualifiers != null) {
				sigPolicyQualifiers = new CLP7SigPolicyQualifiers(qualifiers);
			}
		}
	}
	
	/**
	 * Implied case
	 */
	public CLP7SignaturePolicy() {
		sigPolicyImplied = true;
	}

	/**
	 * @param sigPolicyOID
	 * @param sigPolicyHash
	 * @param sigPolicyQualifiers
	 */
	public CLP7SignaturePolicy(String sigPolicyOID, CLP7SigPolicyHash sigPolicyHash, CLP7SigPolicyQualifiers sigPolicyQualifiers) {
		// The identifier is not built here. getSignaturePolicyIdentifier creates it from these
		// fields on its first call.
		sigPolicyImplied = false;
		this.sigPolicyOID = sigPolicyOID;
		this.sigPolicyHash = sigPolicyHash;
		this.sigPolicyQualifiers = sigPolicyQualifiers;
	}
	
	/**
	 * @see com.tordafen.lp7.signature.signedattributes.policy.LP7SignaturePolicy#isImplied()
	 */
	public boolean isImplied() {
		return sigPolicyImplied;
	}

	/**
	 * @see com.tordafen.lp7.signature.signedattributes.policy.LP7SignaturePolicy#getPolicyOID()
	 */
	public String getPolicyOID() {		
		return sigPolicyOID;
	}

	/**
	 * @see com.tordafen.lp7.signature.signedattributes.policy.LP7SignaturePolicy#getPolicyHash()
	 */
	public LP7SigPolicyHash getPolicyHash() {
		return sigPolicyHash;
	}

	/**
	 * @see com.tordafen.lp7.signature.signedattributes.policy.LP7SignaturePolicy#getPolicyQualifiers()
	 */
	public LP7SigPolicyQualifiers getPolicyQualifiers() {
		return sigPolicyQualifiers;
	}

	
	/**
	 * Verifies the signature policy digest
	 * 
	 * @param signaturePolicy The actual signature policy value
	 * @param provider The JCA provider (not used, Bouncy Castle is always used)
	 * @throws LP7SignatureValidatorException If the digest verification fails
	 */
        public void verify(byte[] signaturePolicy, String provider) throws LP7SignatureValidatorException {        	
        	// Wraps the bytes so both overloads share the same digest path.
        	verify(new ByteArrayInputStream(signaturePolicy), provider);
	}
	
	/**
	 * Verifies the signature policy digest
	 * 
	 * @param sigPolicyInputStream The actual signature policy value as an InputStream
	 * @param provider The JCA provider (not used, Bouncy Castle is always used)
	 * @throws LP7SignatureValidatorException If the digest verification fails
	 */
	public void verify(InputStream sigPolicyInputStream, String provider) throws LP7SignatureValidatorException {
		try {
			// The digest always uses Bouncy Castle, whatever the provider argument says. For an
			// implied policy sigPolicyHash is null, so this fails and is reported through the
			// catch below.
			MessageDigest messageDigest = MessageDigest.getInstance(sigPolicyHash.getMessageDigestAlgorithm().getAlgorithmName(), CLP7Provider.bouncyCastleProvider);
	        // The stream is read in 4096-byte chunks until end of stream. It is not closed here.
	        byte[] buffer = new byte[4096];
	        int len;
	        while ((len = sigPolicyInputStream.read(buffer, 0, buffer.length)) != -1) {
	        	messageDigest.update(buffer, 0, len);        	
	        }
	        byte[] digestValue = messageDigest.digest();
	        // isEqual compares whole arrays, so a stored digest of a different length also fails.
	        if (!MessageDigest.isEqual(digestValue, sigPolicyHash.getDigestValue())) {
	        	throw new LP7SignatureValidatorException("Signature policy digest verification failed.");
	        }
		} catch (Exception exception) {
			// This also catches the mismatch exception thrown just above, so that failure arrives
			// wrapped, with this prefix added to its message.
			throw new LP7SignatureValidatorException("Cannot verify the signature policy hash: " + exception.getMessage(), exception);
		}		
	}

	/**
	 * Builds the identifier from the policy fields if it is not known yet.
	 * 
	 * @return SignaturePolicyIdentifier
	 */
	public SignaturePolicyIdentifier getSignaturePolicyIdentifier() {
		// Built once and cached, so later calls return the same instance. An identifier given to
		// the constructor is returned as it is.
		if (signaturePolicyIdentifier == null) {
			if (sigPolicyImplied) {				
				signaturePolicyIdentifier = new SignaturePolicyIdentifier();
			} else {
				// Qualifiers are passed as null when none were set.
				SignaturePolicyId signaturePolicyId = 
					new SignaturePolicyId(new DERObjectIdentifier(sigPolicyOID), sigPolicyHash.getSigPolicyHadh(), sigPolicyQualifiers != null? sigPolicyQualifiers.getQualifiers() : null);
				signaturePolicyIdentifier = new SignaturePolicyIdentifier(signaturePolicyId);
			}				
		}			
		return signaturePolicyIdentifier;
	}
	

}
