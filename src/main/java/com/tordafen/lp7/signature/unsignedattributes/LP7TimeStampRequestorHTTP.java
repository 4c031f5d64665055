/*
 * Posts a DER-encoded time-stamp request to one fixed URL and parses the HTTP reply body into a
 * TimeStampResponse. Each call opens and disconnects its own connection, so the URL is the only
 * state kept between calls.
 */
package com.tordafen.lp7.signature.unsignedattributes;

import com.tordafen.lp7.LP7Exception;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponse;

/**
 * Time-stamp requestor over HTTP (RFC 3161 section 3.4): POSTs the DER request as
 * application/timestamp-query and reads an application/timestamp-reply. The JVM's proxy settings
 * (http.proxyHost, http.proxyPort) apply.
 */
public class LP7TimeStampRequestorHTTP implements LP7TimeStampRequestor {

	/** Both timeouts are in milliseconds. */
	private static final int CONNECTION_TIMEOUT = 3000;
	private static final int READ_TIMEOUT = 10000;

	/**
	 * Used to open each connection and in every error message. It is not checked at construction;
	 * a null or malformed value only fails on the first call, as an LP7Exception.
	 */
	private String url;

	public LP7TimeStampRequestorHTTP(String url) {
		this.url = url;
	}

	public TimeStampResponse getTimeStampResponse(TimeStampRequest request) throws LP7Exception {
		HttpURLConnection connection = null;
		try {
			byte[] encodedRequest = request.getEncoded();
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECTION_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setUseCaches(false);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/timestamp-query");
			connection.setRequestProperty("Accept", "application/timestamp-reply");
			// Declares the exact body length, so the encoded request is streamed with a
			// Content-Length header instead of being buffered first.
			connection.setFixedLengthStreamingMode(encodedRequest.length);
			OutputStream out = connection.getOutputStream();
			out.write(encodedRequest);
			out.close();
			// Reading the status code completes the exchange. Any status other than 200 becomes an
			// LP7Exception carrying the code, the message and the URL.
			int statusCode = connection.getResponseCode();
			if (statusCode != HttpURLConnection.HTTP_OK) {
				throw new LP7Exception("HTTP error " + statusCode + " - " + connection.getResponseMessage() + " from " + url);
			}
			InputStream in = connection.getInputStream();
			try {
				return new TimeStampResponse(in);
			} finally {
				in.close();
			}
		} catch (LP7Exception exception) {
			// Rethrown unchanged so that the status error above is not wrapped a second time by
			// the general catch below.
			throw exception;
		} catch (Exception exception) {
			throw new LP7Exception("Cannot get a time-stamp from " + url + ": " + exception.getMessage(), exception);
		} finally {
			// Runs on success and failure alike. The null check covers failures before a
			// connection exists, such as a malformed URL.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
