/*
 * Follows HTTP 301 and 302 redirects by recursively opening a new connection to each Location
 * until a response is not a redirect or a hop limit is reached. The overload without a limit
 * allows three hops. The last connection reached is returned open for the caller to read.
 */
package com.tordafen.cert.validator.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

public class HttpUtils {

	private final static Logger log = Logger.getLogger(HttpUtils.class);
	

	public static HttpURLConnection followRedirect(HttpURLConnection connection) throws MalformedURLException, IOException {
		return followRedirect(connection, 3);
	}
	
	/**
	 * Other status codes, including 303 and 307, are returned as they are. A redirect without a
	 * Location header is also returned as is. For example, with a limit of 3 and four chained
	 * redirects, the fourth redirect response itself is returned.
	 */
	public static HttpURLConnection followRedirect(HttpURLConnection connection, int maxNumberFollowRedirects) throws MalformedURLException, IOException {
		URL url = connection.getURL();
		
		// Redirect
		if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP || connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM) {		
			String redirectLocation = connection.getHeaderField("Location");
			if (redirectLocation == null) {
				return connection;
			}
			
			// Should we follow redirection if maxNumberFollowRedirects was reached
			if (maxNumberFollowRedirects == 0) {
				log.debug("Do not follow HTTP redirection from " + url.toString() + " to " + redirectLocation	+ " because the maximum number of redirection has been done");
				return connection;
			}
			
			// Follow redirection
			log.debug("Following HTTP redirection from " + url.toString() + " to " + redirectLocation);
			connection.disconnect();
			// A relative Location is resolved against the current URL.
			url = new URL(url, redirectLocation);
			return followRedirect((HttpURLConnection) url.openConnection(), maxNumberFollowRedirects - 1);
		}
		return connection;
	}
	
}
