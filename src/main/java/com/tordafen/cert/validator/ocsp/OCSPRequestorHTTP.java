/*
 * Sends an encoded OCSP request as an HTTP POST to the responder URL and parses the reply body as
 * an OCSP response. Timeouts and proxy belong to the instance and apply to every later call. Each
 * call opens its own connection and disconnects it in finally, and every failure is raised as
 * OCSPException.
 */
package com.tordafen.cert.validator.ocsp;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import org.apache.log4j.Logger;
import org.bouncycastle.ocsp.OCSPException;
import org.bouncycastle.ocsp.OCSPReq;
import org.bouncycastle.ocsp.OCSPResp;

public class OCSPRequestorHTTP implements OCSPRequestor {
	
	private static final Logger log = Logger.getLogger(OCSPRequestorHTTP.class);
	
	/**
	 * Milliseconds, passed to setConnectTimeout and setReadTimeout; a value of 0 means no limit
	 * for HttpURLConnection.
	 */
	private int connectionTimeout = 3000;
	private int readTimeout = 4000;
	private Proxy proxy = Proxy.NO_PROXY;
	
	public void setConnectionTimeout(int timeout) {
		this.connectionTimeout = timeout;
	}
	
	public void setReadTimeout(int timeout) {
		this.readTimeout = timeout;
	}
	
	public void setProxy(Proxy proxy) {
		// Null maps to NO_PROXY because URL.openConnection(Proxy) rejects a null proxy.
		if (proxy == null) {
			this.proxy = Proxy.NO_PROXY;
		} else {
			this.proxy = proxy;
		}
	}
	
	public OCSPResp getOCSPResponse(OCSPReq ocspRequest, String responderLocation) throws OCSPException {
		if (responderLocation == null) {
			throw new OCSPException("OCSP responder's location is empty");
		}
		
		HttpURLConnection connection = null;
		
		try {
			URL url = new URL(responderLocation);
			
			// The cast requires an http or https URL; any other scheme fails here and is wrapped
			// below.
			connection = (HttpURLConnection)url.openConnection(this.proxy);
			connection.setConnectTimeout(this.connectionTimeout);
			connection.setReadTimeout(this.readTimeout);
			connection.setUseCaches(false);
			connection.setDefaultUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			
			byte[] encodedOCSPRequest = ocspRequest.getEncoded();
			
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Accept", "application/ocsp-response");
			connection.setRequestProperty("Content-Type", "application/ocsp-request");
			connection.setRequestProperty("Content-Length", Integer.toString(encodedOCSPRequest.length));
			
			connection.connect();
			
			DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(connection.getOutputStream()));
			dos.write(encodedOCSPRequest);
			dos.flush();
			dos.close();
			
			int statusCode = connection.getResponseCode();
			
			// Any status other than 200, even another 2xx, is treated as an error, for example
			// "HTTP error 500 - Internal Server Error".
			if (statusCode != HttpURLConnection.HTTP_OK) {
				throw new OCSPException("HTTP error " + statusCode + " - " + connection.getResponseMessage());
			}
			
			InputStream is = (InputStream)connection.getContent();
			OCSPResp ocspResp = new OCSPResp(is);
			is.close();
			
			return ocspResp;
		} catch (OCSPException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new OCSPException(exception.getMessage(), exception);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}			
	}
}
