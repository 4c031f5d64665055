package com.tordafen.xlp7.timestamp;

import com.tordafen.xlp7.exceptions.LP7Exception;
import com.tordafen.xlp7.exceptions.LP7TimeStampException;
import com.tordafen.xlp7.exceptions.LP7TimeStampValidationException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.cmp.PKIFailureInfo;
import org.bouncycastle.asn1.cmp.PKIFreeText;
import org.bouncycastle.asn1.tsp.TimeStampResp;

/**
 * Wrapper class for a PKIXTSResp response object to a timestamp request.
 */

public class TimeStampResponse {
	/**
	 * Parsed response as received; getStatus, getStatusString and getFailInfo read from it on
	 * every call.
	 */
	TimeStampResp response;

	/**
	 * Null when the response carries no token, which is the usual case for a rejected request.
	 */
	TimeStampToken timeStampToken;

	/**
	 * Create a TimeStampResponse from a TimeStampResp
	 * 
	 * @param resp a TimeStampResp
	 * @throws LP7TimeStampException
	 * @throws LP7Exception
	 */
	public TimeStampResponse(TimeStampResp resp, String jceProvider) throws LP7TimeStampException, LP7Exception {
		this.response = resp;

		// Only a response that holds a token builds one, so a failure response without a token
		// still constructs and is then reported through getStatus and getFailInfo.
		if (response.getTimeStampToken() != null) {
			this.timeStampToken = new TimeStampToken(resp.getTimeStampToken(), jceProvider);
		}
	}

	/**
	 * Read a TimeStampResponse from a byte array.
	 * 
	 * @param resp byte array containing an RFC 3161 time stamp response
	 * @param jceProvider
	 * @throws LP7TimeStampException
	 * @throws IOException
	 * @throws LP7Exception
	 */
	public TimeStampResponse(byte[] resp, String jceProvider) throws LP7TimeStampException, IOException, LP7Exception {
		this(new ByteArrayInputStream(resp), jceProvider);
	}

	/**
	 * Read a TimeStampResponse from an input stream.
	 * 
	 * @param in the stream containing an RFC 3161 time stamp response
	 * @param jceProvider
	 * 
	 * @throws LP7TimeStampException
	 * @throws IOException
	 * @throws LP7Exception
	 */
	public TimeStampResponse(InputStream in, String jceProvider) throws LP7TimeStampException, IOException,
			LP7Exception {
		// Only the first ASN.1 object is read from the stream; any bytes after it are left unread.
		this(TimeStampResp.getInstance(new ASN1InputStream(in).readObject()), jceProvider);
	}

	/**
	 * Return the details of the PKIStatusInfo object associated with this response.
	 * 
	 * @return details of PKIStatusInfo - 0:Granted, 1:Granted with Modifications
	 */
	public int getStatus() {
		return response.getStatus().getStatus().intValue();
	}

	/**
	 * Return any string message returned in the PKIStatusInfo.
	 * 
	 * @return status string or null if not set.
	 */
	public String getStatusString() {
		if (response.getStatus().getStatusString() != null) {
			StringBuffer statusStringBuf = new StringBuffer();
			PKIFreeText text = response.getStatus().getStatusString();

			// Free-text entries are joined with no separator, e.g. "a" and "b" give "ab".
			for (int i = 0; i != text.size(); i++) {
				statusStringBuf.append(text.getStringAt(i).getString());
			}

			return statusStringBuf.toString();
		} else {
			return null;
		}
	}

	/**
	 * Returns null when the status holds no failure bits.
	 */
	public PKIFailureInfo getFailInfo() {
		if (response.getStatus().getFailInfo() != null) {
			return new PKIFailureInfo(response.getStatus().getFailInfo());
		} else {
			return null;
		}
	}

	/**
	 * Return the TimeStampToken of this response, or null if there is none
	 */
	public TimeStampToken getTimeStampToken() {
		return timeStampToken;
	}

	/**
	 * Check this response against to see if it a well formed response for the
	 * passed in request.
	 * 
	 * @param request the request to be checked against
	 * @throws LP7TimeStampValidationException if the validation fails.
	 */
	public void validate(TimeStampRequest request) throws LP7TimeStampValidationException {
		TimeStampToken token = getTimeStampToken();

		if (token != null) {
			TimeStampTokenInfo tstInfo = token.getTimeStampInfo();

			// A nonce is checked only when the request carried one. A token without a nonce then
			// fails too, because equals against null is false.
			if (request.getNonce() != null && !request.getNonce().equals(tstInfo.getNonce())) {
				throw new LP7TimeStampValidationException("Response contains wrong nonce value");
			}

			// 0: granted, 1: granted with modifications
			if (getStatus() != 0 && getStatus() != 1) {
				throw new LP7TimeStampValidationException("Time stamp token found in failed request.");
			}

			if (!MessageDigest.isEqual(request.getMessageImprintDigest(), tstInfo.getMessageImprintDigest())) {
				throw new LP7TimeStampValidationException("Response for different message imprint digest.");
			}

			if (!tstInfo.getMessageImprintAlgOID().equals(request.getMessageImprintAlgOID())) {
				throw new LP7TimeStampValidationException("Response for different message imprint algorithm.");
			}

			// The policy is compared only when the request named one; otherwise any TSA policy is
			// accepted.
			if (request.getReqPolicy() != null && !request.getReqPolicy().equals(tstInfo.getPolicy())) {
				throw new LP7TimeStampValidationException("TSA policy wrong for request.");
			}
		} else if (getStatus() == 0 || getStatus() == 1) {
			// getStatusString may be null here, which is appended as the text "null".
			throw new LP7TimeStampValidationException("No time stamp token found and one expected : " + getStatusString());
		}
	}

	/**
	 * return the ASN.1 encoded representation of this object.
	 */
	public byte[] getEncoded() throws IOException {
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();

		ASN1OutputStream derOut = new ASN1OutputStream(bOut);

		// Encodes the held TimeStampResp structure, not the bytes originally read.
		derOut.writeObject(response);

		return bOut.toByteArray();
	}

}
