/*
 * Gets a time stamp token over a signature value. It hashes the inherited signature's value,
 * builds a request from the optional requestParams, and sends it through timeStampRequestor. It
 * then checks the response against the request and compares the token's imprint with the local
 * hash before wrapping the token with the signature. The digest is SHA-1 unless requestParams
 * names another algorithm OID.
 */
package com.tordafen.clp7.signature.unsignedattrs;

import com.tordafen.clp7.CLP7Provider;
import com.tordafen.commons.algorithm.LP7AlgoUtils;
import com.tordafen.lp7.LP7Exception;
import com.tordafen.lp7.signature.LP7SignatureException;
import com.tordafen.lp7.signature.unsignedattributes.LP7SignatureTimeStamp;
import com.tordafen.lp7.signature.unsignedattributes.LP7SignatureTimeStampFactorySpi;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;

/**
 * CLP7 Signature Time Stamp Factory.
 */
public class CLP7SignatureTimeStampFactory extends LP7SignatureTimeStampFactorySpi {	
	
	/**
	 * @see com.tordafen.lp7.signature.unsignedattributes.LP7SignatureTimeStampFactorySpi#engineGenerate()
	 */
	public LP7SignatureTimeStamp engineGenerate() throws LP7Exception {
		try {
			// Get signature value
			byte[] signatureValue = signature.getSignatureValue();
			// Default hash algorithm
			String digestAlgName = "SHA-1";
			// The algorithm name and OID are kept in step: the name selects the JCA digest and the
			// OID goes into the request.
			String digestAlgOID = LP7AlgoUtils.getAlgorithmOID(digestAlgName);
			// Generates the request			
			TimeStampRequestGenerator requestGenerator = new TimeStampRequestGenerator();
			// The nonce stays null unless requestParams supplies one.
			BigInteger nonce = null;
			if (requestParams != null) {
				// requestParams decides whether the TSA certificate is requested. Without
				// requestParams it is always requested.
				requestGenerator.setCertReq(requestParams.isCertReq());
				String reqPolicy = requestParams.getReqPolicy();
				if (reqPolicy != null) {					
					requestGenerator.setReqPolicy(reqPolicy);
				}
				nonce = requestParams.getNonce();
				String hashAlgorithmOID = requestParams.getMessageImprintHashAlgorithm();
				if (hashAlgorithmOID != null) {
					// An OID that LP7AlgoUtils cannot map gives a null name and an LP7Exception.
					// That exception is not caught below, so it reaches the caller unchanged.
					digestAlgName = LP7AlgoUtils.getAlgorithmNameFromOID(hashAlgorithmOID);
					if (digestAlgName == null) {
						throw new LP7Exception(hashAlgorithmOID + " digest algorithm OID is not supported");
					} else {
						digestAlgOID = hashAlgorithmOID;
					}
				}
			} else {
				requestGenerator.setCertReq(true);
			}
			// Computes the signature hash
			MessageDigest messageDigest = MessageDigest.getInstance(digestAlgName, CLP7Provider.bouncyCastleProvider);			
			// The imprint is the digest of the raw signature value bytes, the same value
			// CLP7SignatureTimeStamp.validate recomputes later.
			byte[] signatureImprint = messageDigest.digest(signatureValue);
			// Create the request and get the response
			TimeStampRequest timeStampRequest = requestGenerator.generate(digestAlgOID, signatureImprint, nonce);
			TimeStampResponse timeStampResponse = timeStampRequestor.getTimeStampResponse(timeStampRequest);
			//Validate
			timeStampResponse.validate(timeStampRequest);
			// A response may carry no token, for example when the TSA rejects the request, so the
			// status string is put in the error.
			TimeStampToken timeStampToken = timeStampResponse.getTimeStampToken();
			if (timeStampToken == null) {
				throw new LP7Exception("Time stamp response does not contain time stamp token (" + timeStampResponse.getStatusString() + ")");
			}
            /* Compares signature imprint with the time stamp imprint */
            if (!MessageDigest.isEqual(timeStampToken.getTimeStampInfo().getMessageImprintDigest(), signatureImprint)) {
                throw new LP7Exception("Time stamp token doesn't correspond to the timestamped signature");
            }
            // The signature reference is kept so that the token can later be checked against this
            // signature's value.
            return new CLP7SignatureTimeStamp(signature, timeStampToken);
		} catch (NoSuchAlgorithmException exception) {
			// Raised by MessageDigest.getInstance when the chosen algorithm is not available.
			throw new LP7SignatureException("Cannot find algorithm: " + exception.getMessage(), exception);
		} catch (TSPException exception) {
			// Raised when the response does not match the request or cannot be processed.
			throw new LP7SignatureException("Error during timestamp token validation: " + exception.getMessage(), exception);
		}
	}

}
