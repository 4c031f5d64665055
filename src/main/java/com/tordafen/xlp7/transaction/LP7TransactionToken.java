package com.tordafen.xlp7.transaction;

import com.tordafen.xlp7.LP7SignatureProductionPlace;
import com.tordafen.xlp7.exceptions.LP7Exception;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.Date;

/** 
 * This class represent a transaction token.
 *
 */
public interface LP7TransactionToken {
	
	/**
	 * Get the policy of this transaction token signature. 
	 * @return the policy of this transaction token signature.
	 */
	public String getPolicy();

	/**
	 * Get the signer certificate.
	 * @return the signer certificate.
	 */
	public X509Certificate getCertificate();
	
	/**
	 * Get the certificate path. 
	 * @return the certificate path.
	 */
	public X509Certificate[] getCertificatePath();

	
	/**
	 * Get the signing time.
	 * @return the signing time.
	 * @throws LP7Exception if an error occurs while retrieving the signing time.
	 */
	public Date getSigningTime() throws LP7Exception;

	/**
	 * Get the signature production place.
	 * @return the signature production place.
	 * @throws LP7Exception if an error occurs while retrieving the signature 
	 * production place.
	 */
	public LP7SignatureProductionPlace getSignatureProductionPlace() throws LP7Exception;
	
	/**
	 * Get the serial number of this transaction token.
	 * @return the serial number of this transaction token.
	 * @throws LP7Exception if an error occurs while retrieving the serial 
	 * number.
	 */
	public BigInteger getSerialNumber() throws LP7Exception;

	
	/**
	 * Get the transaction authority name.
	 * @return the transaction authority name.
	 * @throws LP7Exception if an error occurs while retrieving the transaction 
	 * authority name.
	 */
	public String getTransactionAuthorityName() throws LP7Exception;

	
}
