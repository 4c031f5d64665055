package com.tordafen.xlp7.timestamp;

import com.tordafen.xlp7.exceptions.LP7Exception;

import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;

import org.bouncycastle.asn1.tsp.TSTInfo;

/**
 * Wrapper class for the TSTInfo structure signed in a time stamp token.
 */
public class TimeStampTokenInfo {

	private TSTInfo tstInfo;

	private Date genTime;

	/**
	 * Public constructor.
	 * 
	 * @param tstInfo the TSTInfo of the token.
	 * @throws LP7Exception if the generation time cannot be read.
	 */
	public TimeStampTokenInfo(TSTInfo tstInfo) throws LP7Exception {
		this.tstInfo = tstInfo;
		try {
			this.genTime = tstInfo.getGenTime().getDate();
		} catch (ParseException e) {
			throw new LP7Exception("Invalid time stamp generation time.", e);
		}
	}

	public TSTInfo getTSTInfo() {
		return tstInfo;
	}

	public Date getGenTime() {
		return genTime;
	}

	/**
	 * @return the TSA policy OID.
	 */
	public String getPolicy() {
		return tstInfo.getPolicy().getId();
	}

	/**
	 * @return the nonce, or null if the token has none.
	 */
	public BigInteger getNonce() {
		return tstInfo.getNonce() == null ? null : tstInfo.getNonce().getValue();
	}

	public byte[] getMessageImprintDigest() {
		return tstInfo.getMessageImprint().getHashedMessage();
	}

	public String getMessageImprintAlgOID() {
		return tstInfo.getMessageImprint().getHashAlgorithm().getObjectId().getId();
	}
}
