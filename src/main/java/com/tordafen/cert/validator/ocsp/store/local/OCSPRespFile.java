package com.tordafen.cert.validator.ocsp.store.local;

import com.tordafen.cert.validator.ocsp.store.OCSPRespInfo;
import com.tordafen.cert.validator.ocsp.store.OCSPStoreException;
import com.tordafen.commons.algorithm.LP7AlgoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.Security;
import java.util.Arrays;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.ocsp.OCSPResp;

/**
 * This class implements the OCSPRespInfo and represents a file containing an OCSP
 * response (as defined in RFC 2560).
 */
public class OCSPRespFile implements OCSPRespInfo {
	
	static {
		// Registers BouncyCastle so that MessageDigest.getInstance(..., "BC") in getOCSPResp
		// resolves.
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}
	
	private String digestAlgorithmOID;
	private byte[] digestValue;
	private File ocspRespFile;
	private OCSPResp ocspResp;
	private boolean verifyDigest = false;
	
	/**
	 * The response is read from the file on the first getOCSPResp call.
	 */
	public OCSPRespFile(String digestAlgorithmOID, byte[] digestValue, File ocspRespFile) {
		this.digestAlgorithmOID = digestAlgorithmOID;
		this.digestValue = digestValue;
		this.ocspRespFile = ocspRespFile;
	}
	
	public OCSPRespFile(String digestAlgorithmOID, byte[] digestValue, File ocspRespFile, OCSPResp ocspResp) {
		this.digestAlgorithmOID = digestAlgorithmOID;
		this.digestValue = digestValue;
		this.ocspRespFile = ocspRespFile;
		this.ocspResp = ocspResp;
	}

	/**
	 * Returns the file containing the OCSP response (as defined in RFC 2560).
	 * @return The file containing the OCSP response.
	 */
	public File getOCSPRespFile() {
		return ocspRespFile;
	}

	/* (non-Javadoc)
	 * @see com.tordafen.cert.validator.ocsp.store.OCSPRespInfo#getDigestAlgorithmOID()
	 */
	public String getDigestAlgorithmOID() {
		return digestAlgorithmOID;
	}

	/* (non-Javadoc)
	 * @see com.tordafen.cert.validator.ocsp.store.OCSPRespInfo#getDigestValue()
	 */
	public byte[] getDigestValue() {
		return digestValue;
	}

	/* (non-Javadoc)
	 * @see com.tordafen.cert.validator.ocsp.store.OCSPRespInfo#getOCSPResp()
	 */
	public OCSPResp getOCSPResp() throws OCSPStoreException {
		// The parsed response is cached only after parsing and any digest check succeed. A failed
		// read leaves it null, so the next call tries again.
		if (ocspResp == null) {
			try {
				InputStream is;
				MessageDigest messageDigest = null;
				// The digest is computed from the bytes as the parser consumes them, so the check
				// covers exactly what was parsed.
				if (verifyDigest) {
					String digestAlgName = LP7AlgoUtils.getAlgorithmNameFromOID(digestAlgorithmOID);
					messageDigest = MessageDigest.getInstance(digestAlgName, "BC");
					is = new DigestInputStream(new FileInputStream(ocspRespFile), messageDigest);
				} else {
					is = new FileInputStream(ocspRespFile);
				}
				OCSPResp loadedResp;
				try {
					loadedResp = new OCSPResp(is);
				} finally {
					is.close();
				}
				if (verifyDigest) {
					// Any mismatch with the stored digest turns into an OCSPStoreException, and
					// the response is not cached.
					if (!MessageDigest.isEqual(digestValue, messageDigest.digest())) {
						throw new IOException("Verification of the OCSP response digest failed");
					}
				}
				ocspResp = loadedResp;
			} catch (Exception exception) {
				throw new OCSPStoreException("Cannot get OCSP response from the file " + ocspRespFile.getAbsolutePath(), exception);
			}
		}
		return ocspResp;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {
		// With the same digest algorithm, entries are equal when their digest bytes match.
		// Otherwise the DER encodings are compared, which may load either response from disk;
		// any failure along the way counts as not equal.
		if (other == this) {
			return true;
		}
		if (!(other instanceof OCSPRespFile)) {
			return false;
		}
		OCSPRespFile otherResp = (OCSPRespFile)other;
		if (otherResp.getDigestAlgorithmOID().equals(this.digestAlgorithmOID)) {
			return Arrays.equals(otherResp.getDigestValue(), this.digestValue);
		} else {
			try {
				return Arrays.equals(otherResp.getOCSPResp().getEncoded(), this.getOCSPResp().getEncoded());
			} catch (Exception exception) {
				return false;
			}
		}
	}
}
