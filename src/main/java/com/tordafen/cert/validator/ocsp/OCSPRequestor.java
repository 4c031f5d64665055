/*
 * Fetches the OCSP response for a built request from a given responder URL.
 */
package com.tordafen.cert.validator.ocsp;

import org.bouncycastle.ocsp.OCSPException;
import org.bouncycastle.ocsp.OCSPReq;
import org.bouncycastle.ocsp.OCSPResp;

public interface OCSPRequestor {
	
	public OCSPResp getOCSPResponse(OCSPReq ocspRequest, String responderURL) throws OCSPException;

}
