package com.tordafen.clp7.signature.unsignedattrs;

import com.tordafen.clp7.CLP7Provider;
import com.tordafen.commons.algorithm.LP7AlgoUtils;
import com.tordafen.lp7.LP7Exception;
import com.tordafen.lp7.signature.LP7Signature;
import com.tordafen.lp7.signature.unsignedattributes.LP7SignatureTimeStamp;

import java.security.MessageDigest;
import java.security.cert.X509Certificate;

import org.bouncycastle.tsp.TimeStampToken;

/**
 * CLP7 Signature Time Stamp.
 */
public class CLP7SignatureTimeStamp implements LP7SignatureTimeStamp {

	/** The parent signature object */
	private LP7Signature signature;
	/** The TimeStamp item, basically stored in a time stamp token */
    private TimeStampToken timeStampToken;
	
	/**
	 * @param signature
	 * @param timeStampToken
	 */
	public CLP7SignatureTimeStamp(LP7Signature signature, TimeStampToken timeStampToken) {
		this.signature = signature;
		this.timeStampToken = timeStampToken;
	}
	
	/**
	 * @see com.tordafen.lp7.signature.unsignedattributes.LP7SignatureTimeStamp#getTimeStampToken()
	 */
	public TimeStampToken getTimeStampToken() {
		return timeStampToken;
	}
		
	/**
	 * Validates the time stamp signature timestamp
	 * 
	 * @param tsaCertificate The TSA certificate that signed the time stamp token		 
	 * @param provider The JCA provider used for cryptographic operations (optional)	 
	 * @throws LP7Exception If the time stamp is not valid
	 */
	public void validate(X509Certificate tsaCertificate, String provider) throws LP7Exception {
		
		// 1) Time stamp token validation against the TSA certificate
		try	{			
			// The token's own signature is checked against the TSA certificate before the imprint
			// is compared.
			timeStampToken.validate(tsaCertificate, provider);		
		} catch (Exception exception) {
			throw new LP7Exception("Cannot validate the time stamp token: " + exception.getMessage(), exception);
		}		
		
		try {
			// 2) Computes the signature hash
			String digestAlgorithmName = LP7AlgoUtils.getAlgorithmNameFromOID(timeStampToken.getTimeStampInfo().getMessageImprintAlgOID());
			MessageDigest messageDigest;
			// With no provider name, Bouncy Castle is used. Otherwise the named JCA provider must
			// supply the algorithm.
			if (provider == null) {
				messageDigest = MessageDigest.getInstance(digestAlgorithmName, CLP7Provider.bouncyCastleProvider);
			} else {
				messageDigest = MessageDigest.getInstance(digestAlgorithmName, provider);
			}
			// The imprint covers only the signature value bytes, not the signed content.
			byte[] signatureHash = messageDigest.digest(signature.getSignatureValue());
			// 3) Compares signature hash with the time stamp imprint
            if (!MessageDigest.isEqual(timeStampToken.getTimeStampInfo().getMessageImprintDigest(), signatureHash)) {
            	throw new LP7Exception("Signature time stamp does not correspond to this signature!");	
            }
		} catch (Exception exception) {
			// This also catches the mismatch thrown above and rewraps it with the same message.
			throw new LP7Exception(exception.getMessage(), exception);
		} 
	}

}
