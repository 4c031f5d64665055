package com.tordafen.crl;

import com.tordafen.cert.validator.utils.FileUtils;
import com.tordafen.commons.cert.CertTools;
import com.tordafen.commons.http.HttpUtils;
import com.tordafen.commons.password.PasswordManager;
import com.tordafen.crl.exceptions.CRLNotFoundException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.X509CRL;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.ProxyHost;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpClientParams;

/**
 * CRL Directory Handler
 * 
 */
class CRLDirectoryHandler {

	/** The LDAP attribute that holds the CRL. */
	private static final String CRL_ATTRIBUTE = "certificateRevocationList;binary";

	private File directory;

	/**
	 * Capacity limit in bytes; 0 disables the check in store.
	 */
	private long nbBytesMax;

	private CredentialsProvider credentialsProvider;

	private PasswordManager passwordManager;

	private ProxyHost proxyHost;

	private HttpClientParams httpClientParams;

	/**
	 * CRLDirectoryHandler constructor
	 * 
	 * @param directory
	 */
	public CRLDirectoryHandler(File directory) {
		// 0 means no capacity limit.
		this(directory, 0);
	}

	/**
	 * CRLDirectoryHandler constructor
	 * 
	 * @param directory
	 * @param nbBytesMax
	 *            : the maximum store capacity (bytes)
	 */
	public CRLDirectoryHandler(File directory, long nbBytesMax) {
		this.directory = directory;
		this.nbBytesMax = nbBytesMax;
	}

	/**
	 * Get the directory
	 * 
	 * @return the directory
	 */
	public File getDirectory() {
		return directory;
	}

	/**
	 * Set the auth Information (user/password/devices)
	 * 
	 * @param credentialsProvider
	 */
	public void setAuthCredentials(
			org.apache.commons.httpclient.auth.CredentialsProvider credentialsProvider) {
		this.credentialsProvider = credentialsProvider;
	}

	/**
	 * PasswordManager setter
	 * 
	 * @param passwordManager
	 */
	public void setPasswordManager(PasswordManager passwordManager) {
		this.passwordManager = passwordManager;
	}

	/**
	 * ProxyHost setter
	 * 
	 * @param proxyHost
	 */
	public void setProxyHost(ProxyHost proxyHost) {
		this.proxyHost = proxyHost;
	}

	/**
	 * htpClientParams setter
	 * 
	 * @param httpClientParams
	 */
	public void setHttpClientParams(HttpClientParams httpClientParams) {
		this.httpClientParams = httpClientParams;
	}

	/**
	 * Get the certificate revocation list.
	 * 
	 * @param crlURL
	 * @return the CRL or null if the CRL is not in the store.
	 * @throws FileNotFoundException
	 * @throws CertificateException
	 * @throws CRLException
	 * @throws NoSuchAlgorithmException
	 */
	public X509CRL getCRL(String crlURL) throws FileNotFoundException, CertificateException, CRLException,
			NoSuchAlgorithmException {
		// Test if the crl is in the store
		File crlFile = getCRLFile(crlURL);
		// A CRL never stored gives null rather than an exception.
		if (!crlFile.exists()) {
			return null;
		}

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(crlFile);
			return CRLUtil.loadCRL(fis);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Download and store the certificate revocation list using a given URL (HTTP or LDAP).
	 * 
	 * @param crlURL
	 */
	public void store(String crlURL, String ldapBaseDN) throws IOException, CRLException, NoSuchAlgorithmException,
			NamingException {

		InputStream inputStream = null;
		long contentLength = 0;
		FileOutputStream os = null;
		try {
			// Protocol is chosen by case-sensitive prefix; "http" also covers https URLs.
			if (crlURL.startsWith("http")) {
				// Get the CRL by a HTTP request
				GetMethod method = new GetMethod(crlURL);
				// The returned client is not needed; status and body are read from the method.
				HttpUtils.executeHttpMethod(method, httpClientParams, credentialsProvider, passwordManager, proxyHost);
				int status = method.getStatusCode();
				if (status != HttpStatus.SC_OK) {
					throw new IOException(new StringBuffer().append("Cannot get the CRL: HTTP error code #").append(
							status).append(".").toString());
				}
				inputStream = method.getResponseBodyAsStream();
				// HttpClient reports -1 when the response has no Content-Length.
				contentLength = method.getResponseContentLength();
			} else if (crlURL.startsWith("ldap")) {
				// Get the certificate by LDAP request
				String baseDN = ldapBaseDN;
				String ldapWithIssuer = crlURL.substring("ldap://".length());
				String ldapServer = null;
				if (ldapWithIssuer.indexOf("/") != -1) {
					int slashIndexOf = ldapWithIssuer.indexOf("/");
					// A caller-supplied ldapBaseDN takes precedence over the DN in the URL.
					if (baseDN == null) {
						int queryIndexOf = ldapWithIssuer.indexOf("?", slashIndexOf);
						if (queryIndexOf == -1) {
							baseDN = ldapWithIssuer.substring(slashIndexOf + 1);
						} else {
							baseDN = ldapWithIssuer.substring(slashIndexOf + 1, queryIndexOf);
						}
					}
					ldapServer = new StringBuffer().append("ldap://").append(
							ldapWithIssuer.substring(0, slashIndexOf)).toString();
				} else {
					// With no path in the URL, the base DN is only what ldapBaseDN supplies.
					ldapServer = new StringBuffer().append("ldap://").append(ldapWithIssuer).toString();
				}

				if ((baseDN != null) && CertTools.isDNReversed(baseDN)) {
					baseDN = CertTools.reverseDN(baseDN);
				}

				if (baseDN == null) {
					throw new CRLException("No base DN for this LDAP url.");
				}
				Set crlSet = search(ldapServer, baseDN);
				if (crlSet.size() == 0) {
					throw new CRLException("No CRL in this LDAP url.");
				}
				// Only one value is used; HashSet order is undefined, and byte arrays compare by
				// identity, so equal CRLs are not merged.
				java.util.Iterator iter = crlSet.iterator();
				byte[] crlBytes = (byte[]) iter.next();
				if ((crlBytes == null) || (crlBytes.length == 0)) {
					throw new CRLException("CRL getting from LDAP is empty.");
				}
				inputStream = new ByteArrayInputStream(crlBytes);
				contentLength = crlBytes.length;
			} else {
				throw new CRLException("Protocol not supported.");
			}

			// Is capacity exceed ? (size of the CRL files already in the store)
			if ((nbBytesMax != 0) && ((FileUtils.sizeOfDirectory(directory) + contentLength) > nbBytesMax)) {
				throw new SizeLimitExceededException();
			}

			// Store the CRL
			File crlFile = getCRLFile(crlURL);
			os = new FileOutputStream(crlFile);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.flush();

		} catch (FileNotFoundException fileNotFoundException) {
			// Raised when the target file cannot be opened for writing, such as when the directory
			// is missing.
			throw new CRLNotFoundException();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException ignored) {
			}
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Delete the CRL corresponding to the given URL
	 * 
	 * @param crlURL
	 */
	public boolean delete(String crlURL) {
		try {
			File crlFile = getCRLFile(crlURL);
			// Returns false when the file is absent, cannot be deleted, or SHA1 is unavailable.
			return crlFile.delete();
		} catch (NoSuchAlgorithmException noSuchAlgorithmException) {
		}
		return false;
	}

	private File getCRLFile(String crlURL) throws NoSuchAlgorithmException {
		// File name is the lowercase hex SHA-1 of the URL's default-charset bytes: 20 bytes give
		// 40 characters plus ".crl".
		MessageDigest md = MessageDigest.getInstance("SHA1", CRLUtil.getJCEProvider());
		byte[] digest = md.digest(crlURL.getBytes());
		String crlFileName = new StringBuffer().append(new String(Hex.encodeHex(digest))).append(".crl").toString();
		return new File(directory, crlFileName);
	}

	/**
	 * Connect to LDAP server.
	 * 
	 * @param url
	 * @return
	 */
	private DirContext connectLDAP(String url) throws NamingException {
		// The JNDI timeouts are taken from httpClientParams, which must not be null, and given in
		// the context environment, where JNDI reads them.
		Properties props = new Properties();
		props.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		// Anonymous bind, referrals ignored, and results returned in one batch.
		props.setProperty(Context.BATCHSIZE, "0");
		props.setProperty(Context.PROVIDER_URL, url);
		props.setProperty(Context.URL_PKG_PREFIXES, "com.sun.jndi.url");
		props.setProperty(Context.REFERRAL, "ignore");
		props.setProperty(Context.SECURITY_AUTHENTICATION, "none");

		props.setProperty("com.sun.jndi.ldap.connect.timeout", Long.toString(httpClientParams
				.getConnectionManagerTimeout()));
		props.setProperty("com.sun.jndi.ldap.read.timeout", Integer.toString(httpClientParams.getSoTimeout()));

		// Connect to LDAP server.
		return new InitialDirContext(props);
	}

	/**
	 * Search CRL in LDAP.
	 * 
	 * @param url
	 * @param base
	 * @return
	 * @throws javax.naming.NamingException
	 */
	private Set search(String url, String base) throws javax.naming.NamingException, UnsupportedEncodingException {
		// Search for objects using the filter
		DirContext ctx = null;
		Set returnSet = new HashSet();
		try {

			ctx = connectLDAP(url);

			// Create the search controls
			SearchControls searchCtls = new SearchControls();

			// Specify the search scope and the attribute to return
			searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			searchCtls.setReturningAttributes(new String[] {CRL_ATTRIBUTE});

			// decode URL-encoded characters in the base DN
			base = URLDecoder.decode(base, "UTF-8");

			// Specify the search filter to match all certificateRevocationList
			String searchFilter = "(certificateRevocationList;binary=*)";
			// The base DN was URL-decoded above, so "cn%3DCA" becomes "cn=CA" and a literal '+'
			// becomes a space; the whole subtree below it is searched.
			NamingEnumeration answer = ctx.search(base, searchFilter, searchCtls);
			while (answer.hasMoreElements()) {
				SearchResult sr = (SearchResult) answer.next();
				Attributes attrs = sr.getAttributes();
				// Collects every value of each entry's CRL attribute.
				NamingEnumeration attrEnum = attrs.get(CRL_ATTRIBUTE).getAll();
				while (attrEnum.hasMore()) {
					Object obj = attrEnum.next();
					returnSet.add(obj);
				}
			}
		} finally {
			// The context is closed even when the search fails; close errors are ignored.
			try {
				if (null != ctx) {
					ctx.close();
				}
			} catch (Exception ignored) {
			}
		}
		return returnSet;
	}
}
