/*
 * Builds a signature policy from settings held in fields inherited from
 * LP7SignaturePolicyFactorySpi. When isImplied is set the result is an implied policy with no OID
 * or hash. Otherwise it carries policyOID, a hash made from messageDigestAlgorithm and a digest,
 * and optional qualifiers. Any failure reaches the caller as LP7SignatureException.
 */
package com.tordafen.clp7.signature.signedattrs.policy;

import com.tordafen.clp7.CLP7Provider;
import com.tordafen.lp7.signature.LP7SignatureException;
import com.tordafen.lp7.signature.signedattributes.policy.LP7SignaturePolicy;
import com.tordafen.lp7.signature.signedattributes.policy.LP7SignaturePolicyFactorySpi;

import java.security.MessageDigest;

/**
 * CLP7 Signature Policy Factory.
 */
public class CLP7SignaturePolicyFactory extends LP7SignaturePolicyFactorySpi {
		
     /**
      * @see com.tordafen.lp7.signature.signedattributes.policy.LP7SignaturePolicyFactorySpi#engineGenerate()
      */
     public LP7SignaturePolicy engineGenerate() throws LP7SignatureException {
		
		try {
			CLP7SignaturePolicy signaturePolicy;
			if (isImplied) { // Implied case			
				signaturePolicy = new CLP7SignaturePolicy();
			} else { // No implied
				byte[] digestValue = null;
				// A preset digest wins, and sigPolicyInputStream is not read at all in that case.
				if (messageDigestValue != null) {
					digestValue = messageDigestValue;
				} else {
					MessageDigest messageDigest = MessageDigest.getInstance(messageDigestAlgorithm.getAlgorithmName(), CLP7Provider.bouncyCastleProvider);
					byte[] buffer = new byte[4096];
					int len;
					// The stream is read to its end in 4096-byte chunks, so the policy never has
					// to fit in memory; it is not closed here.
					while ((len = sigPolicyInputStream.read(buffer, 0, buffer.length)) != -1) {
						messageDigest.update(buffer, 0, len);        	
					}
					digestValue = messageDigest.digest();
				}
				signaturePolicy = new CLP7SignaturePolicy(policyOID, 
						                                  new CLP7SigPolicyHash(messageDigestAlgorithm, digestValue), 
						                                  qualifiers != null? new CLP7SigPolicyQualifiers(qualifiers) : null);
			}			
			return signaturePolicy;			
		} catch (Exception exception) {
			// The cause's message is reused and may be null, but the original exception stays
			// attached as the cause.
			throw new LP7SignatureException(exception.getMessage(), exception);
		}
		
     }
}
