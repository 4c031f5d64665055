/*
 * Fetches CRLs over HTTP and HTTPS. open sets timeouts, proxy and an optional If-Modified-Since,
 * hands redirects to HttpUtils.followRedirect, and accepts only 200, or 304 when a date was sent.
 * getLastModified and getContentLength each send their own HEAD request, while getCRL sends a GET
 * and reads the whole body into memory before CRLFetcherResult parses it. Each connection is
 * disconnected once its data is read or its request fails.
 */
package com.tordafen.cert.validator.crl.fetcher;

import com.tordafen.cert.validator.utils.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Downloads CRLs over HTTP(S). HEAD gives the size and the last modified date; a download with a
 * last modified date asks If-Modified-Since and gives null on 304 (not modified).
 */
public class CRLFetcherHTTP implements CRLFetcher
{
    private static final Logger log = Logger.getLogger(CRLFetcherHTTP.class);

    /**
     * Timeouts are in milliseconds and are applied to each connection as it is opened.
     */
    private int connectionTimeout = 3000;

    private int readTimeout = 4000;

    private Proxy proxy = Proxy.NO_PROXY;

    public void setConnectionTimeout(int timeout)
    {
        this.connectionTimeout = timeout;
    }

    public void setReadTimeout(int timeout)
    {
        this.readTimeout = timeout;
    }

    public void setProxy(Proxy proxy)
    {
        this.proxy = proxy == null ? Proxy.NO_PROXY : proxy;
    }

    public int getPriority()
    {
        // Higher than the LDAP fetcher's 0, so CRLUtils.sortCRLFetchers puts HTTP first.
        return 10;
    }

    public boolean canProcessURI(String uri)
    {
        // Case-insensitive prefix test; any other scheme is left to other fetchers.
        return uri != null && (uri.regionMatches(true, 0, "http://", 0, 7) || uri.regionMatches(true, 0, "https://", 0, 8));
    }

    public boolean canProcessLastModified(String uri)
    {
        return canProcessURI(uri);
    }

    public long getLastModified(String uri) throws CRLFetcherException
    {
        return head(uri)[0];
    }

    public long getContentLength(String uri) throws CRLFetcherException
    {
        return head(uri)[1];
    }

    /**
     * Last-Modified (0 when unknown) and Content-Length (-1 when unknown) of a HEAD request.
     */
    private long[] head(String uri) throws CRLFetcherException
    {
        HttpURLConnection connection = open(uri, "HEAD", null);
        try {
            // HttpURLConnection gives 0 when Last-Modified is missing and -1 when Content-Length
            // is missing, matching the CRLFetcher contract.
            return new long[] { connection.getLastModified(), connection.getContentLengthLong() };
        } finally {
            connection.disconnect();
        }
    }

    public CRLFetcherResult getCRL(CRLFetcherParameters params) throws CRLFetcherException
    {
        HttpURLConnection connection = open(params.getURI(), "GET", params.getLastModified());
        try {
            // open lets 304 through only when params held a date, so null here means the held copy
            // is still current.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                log.debug("CRL not modified since " + params.getLastModified() + ": " + params.getURI());
                return null;
            }
            long lastModified = connection.getLastModified();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream is = connection.getInputStream();
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
            } finally {
                is.close();
            }
            // A Last-Modified of 0 (header missing) becomes a null date rather than the epoch.
            return CRLFetcherResult.create(bos.toByteArray(), lastModified == 0 ? null : new Date(lastModified), params);
        } catch (IOException e) {
            throw new CRLFetcherException("Cannot download the CRL from " + params.getURI(), e);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Opens the connection, follows redirects and checks for 200 (or 304 when a date is given).
     */
    private HttpURLConnection open(String uri, String method, Date ifModifiedSince) throws CRLFetcherException
    {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection(proxy);
            connection.setConnectTimeout(connectionTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setUseCaches(false);
            // Automatic redirects are off so that HttpUtils.followRedirect handles them; the
            // connection it returns replaces this one.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod(method);
            if (ifModifiedSince != null) {
                connection.setIfModifiedSince(ifModifiedSince.getTime());
            }
            connection = HttpUtils.followRedirect(connection);
            // Reading the status sends the request; a status other than 200 or an allowed 304
            // closes the connection and fails, and that exception, not being an IOException,
            // passes the catch below unwrapped.
            int statusCode = connection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK
                    && !(ifModifiedSince != null && statusCode == HttpURLConnection.HTTP_NOT_MODIFIED)) {
                connection.disconnect();
                throw new CRLFetcherException("HTTP error " + statusCode + " from " + uri);
            }
            return connection;
        } catch (IOException e) {
            throw new CRLFetcherException("Cannot connect to " + uri, e);
        }
    }
}
