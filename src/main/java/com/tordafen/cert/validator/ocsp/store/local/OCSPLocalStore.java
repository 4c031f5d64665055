/*
 * Keeps OCSP responses as DER files in one directory and mirrors them in an in-memory set of
 * OCSPRespFile entries. Each file is named by the upper-case hex of its digest plus ".ocsp".
 * getInstance hands out one store per directory, and the constructor scans that directory through
 * load, so the set starts with entries whose response bytes are read only when first needed.
 * addResponse, removeResponse and clear change the disk and the set together, while getResponses
 * and size read only the set. The methods that touch the set or the shared digest are synchronized
 * on the store.
 */
package com.tordafen.cert.validator.ocsp.store.local;

import com.tordafen.cert.validator.ocsp.store.OCSPRespInfo;
import com.tordafen.cert.validator.ocsp.store.OCSPRespSelector;
import com.tordafen.cert.validator.ocsp.store.OCSPStore;
import com.tordafen.cert.validator.ocsp.store.OCSPStoreException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.log4j.Logger;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.ocsp.OCSPResp;
import org.bouncycastle.util.encoders.Hex;

/**
 * This class stores a collection of {@link OCSPResp} to a local directory.
 */
public class OCSPLocalStore implements OCSPStore {
	
	private static final Logger log = Logger.getLogger(OCSPLocalStore.class);
	
	static {
		// Registers Bouncy Castle only if it is absent, because the constructor asks for SHA-1
		// from the "BC" provider by name and would fail otherwise.
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}
	
	/**
	 * One store per directory, keyed by File; File equality compares path strings, so a relative
	 * and an absolute spelling of the same directory give two separate stores over the same files.
	 */
	private static final Map<File, OCSPLocalStore> instances = new HashMap<File, OCSPLocalStore>();
	
	private File baseDirectory;
	private long maxSizePermitted = 100 * 1024 * 1024;	// 100MB
	private Collection<OCSPRespInfo> ocspResponses = new HashSet<OCSPRespInfo>();
	/**
	 * Shared SHA-1 instance; each use resets it first, and callers hold the store lock so two
	 * digests never interleave.
	 */
	private MessageDigest messageDigest;
	
	/**
	 * A null directory falls back to ".tordafen/ocsp" under the user's home, which is created if
	 * missing. maxSizePermitted only takes effect when the instance for that directory is first
	 * created; later calls get the existing store and their value is ignored.
	 */
	public static synchronized OCSPLocalStore getInstance(File baseDirectory, long maxSizePermitted) throws OCSPStoreException {
		if (baseDirectory == null) {
			baseDirectory = new File(System.getProperty("user.home"), "/.tordafen/ocsp/");
		}
		// The directory is checked and created before the map lookup, so it is recreated if it was
		// removed after its store was built, and a creation failure throws even when a cached
		// store exists.
		if (!baseDirectory.exists() && !baseDirectory.mkdirs()) {
			throw new OCSPStoreException("Cannot create the base directory \"" + baseDirectory.getAbsolutePath() + "\"");
		}
		log.debug("Try to load an OCSP local store with directory \"" + baseDirectory.getAbsolutePath() + "\"");
		OCSPLocalStore ocspStore = instances.get(baseDirectory);
		if (ocspStore == null) {
			// Construction scans the directory, and the map entry is added only after that load
			// has succeeded.
			ocspStore = new OCSPLocalStore(baseDirectory, maxSizePermitted);
			instances.put(baseDirectory, ocspStore);
			log.debug("The OCSP local store has been loaded with success");
		} else {
			log.debug("The OCSP local store is already loaded");
		}
		return ocspStore;
	}
	
	private OCSPLocalStore(File baseDirectory, long maxSizePermitted) throws OCSPStoreException {
		this.baseDirectory = baseDirectory;
		this.maxSizePermitted = maxSizePermitted;
		try {
			messageDigest = MessageDigest.getInstance("SHA-1", "BC");
		} catch (Exception exception) {
			throw new OCSPStoreException("Cannot initialize the internal MessageDigest", exception);
		}
		// Must run after baseDirectory is set; load reads only file names, not file contents.
		load();
	}

	/**
	 * Returns the base directory used to store OCSP responses.
	 * @return The base directory.
	 */
	public File getBaseDirectory() {
		return baseDirectory;
	}

	/**
	 * Returns the maximum allowed size for the OCSP store.
	 * @return The maximum size permitted.
	 */
	public long getMaxSizePermitted() {
		return maxSizePermitted;
	}
	
	/* (non-Javadoc)
	 * @see com.tordafen.cert.validator.ocsp.store.OCSPStore#addResponse(org.bouncycastle.ocsp.OCSPResp)
	 */
	public synchronized OCSPRespInfo addResponse(OCSPResp ocspResp) throws OCSPStoreException {
		// A null response is ignored and yields null, the same result as a duplicate.
		if (ocspResp == null) {
			return null;
		}
		log.debug("Trying to add a new OCSP response to the store");
		OCSPRespFile ocspRespFile;
		try {
			byte[] encodedOCSPResponse = ocspResp.getEncoded();
			messageDigest.reset();
			// The file name is the SHA-1 of the DER bytes: 20 bytes give 40 hex digits, which load
			// later maps back to the SHA-1 OID.
			byte[] digestValue = messageDigest.digest(encodedOCSPResponse);
			String digestAlgOID = OIWObjectIdentifiers.idSHA1.getId();
			File file = new File(baseDirectory, new String(Hex.encode(digestValue)).toUpperCase() + ".ocsp");
			// An existing file means identical bytes are already stored, so nothing is written and
			// null is returned instead of the existing entry.
			if (file.exists()) {
				log.debug("The response seems to be already contained in the store");
				return null;
			} else {
				FileOutputStream fos = new FileOutputStream(file);
				try {
					fos.write(encodedOCSPResponse);
					fos.close();
				} catch (IOException ioException) {
					try {
						fos.close();
					} catch (IOException ignored) {
					}
					// Removing the partial file keeps a later add of the same response from being
					// taken as a duplicate, and keeps load from picking up truncated data.
					file.delete();
					throw ioException;
				}
				// The parsed response is kept in the entry, so getOCSPResp on it needs no disk
				// read.
				ocspRespFile = new OCSPRespFile(digestAlgOID, digestValue, file, ocspResp);
				ocspResponses.add(ocspRespFile);
			}
		} catch (Exception exception) {
			// Every failure, I/O included, is wrapped; the set is updated only after a complete
			// write.
			throw new OCSPStoreException("Cannot create the OCSP response file", exception);
		}
		log.debug("OCSP response added successfully to the store: " + ocspRespFile.getOCSPRespFile().getAbsolutePath());
		return ocspRespFile;
	}

	/* (non-Javadoc)
	 * @see com.tordafen.cert.validator.ocsp.store.OCSPStore#clear()
	 */
	public synchronized int clear() throws OCSPStoreException {
		// Deletes every plain file in the directory, not only .ocsp files; subdirectories are left
		// in place.
		File[] files = baseDirectory.listFiles();
		if (files == null) {
			throw new OCSPStoreException("Cannot list files contained in the OCSP store");
		}
		// The returned count is the set size taken before deletion, not the number of files
		// actually removed; a failed delete only logs a warning.
		int count = ocspResponses.size();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (!file.isDirectory()) {
				if (!file.delete()) {
					log.warn("Cannot delete the OCSP response: " + file.getAbsolutePath());
				}
			}
		}
		ocspResponses.clear();
		log.debug("OCSP store cleared with success (" + count + " response(s) deleted)");
		return count;
	}

	/* (non-Javadoc)
	 * @see com.tordafen.cert.validator.ocsp.store.OCSPStore#getResponses(com.tordafen.cert.validator.ocsp.store.OCSPRespSelector)
	 */
	public synchronized Collection<OCSPRespInfo> getResponses(OCSPRespSelector selector) throws OCSPStoreException {
		log.debug("Trying to get OCSP responses from the OCSP store: " + baseDirectory.getAbsolutePath());
		Collection<OCSPRespInfo> results;
		if (selector == null) {
			// Both branches return a new list, so callers can change it without touching the
			// store's set.
			results = new ArrayList<OCSPRespInfo>(ocspResponses);
		} else {
			results = new ArrayList<OCSPRespInfo>();
			for (OCSPRespInfo ocspRespInfo : ocspResponses) {
				if (selector.match(ocspRespInfo)) {
					results.add(ocspRespInfo);
				}
			}
		}
		log.debug(results.size() + " OCSP response(s) found");
		return results;
	}

	/* (non-Javadoc)
	 * @see com.tordafen.cert.validator.ocsp.store.OCSPStore#removeResponse(com.tordafen.cert.validator.ocsp.store.OCSPRespInfo)
	 */
	public synchronized boolean removeResponse(OCSPRespInfo response) throws OCSPStoreException {
		if (response == null) {
			return false;
		}
		log.debug("Trying to remove an OCSP response from the store");
		try {
			byte[] digestValue = response.getDigestValue();
			// Files are named by SHA-1 or SHA-256, so any digest that is not 20 or 32 bytes is
			// replaced by the SHA-1 of the encoded response before the file name is built.
			if (digestValue == null || (digestValue.length != 20 && digestValue.length != 32)) {
				messageDigest.reset();
				digestValue = messageDigest.digest(response.getOCSPResp().getEncoded());
			}
			// Uses the same naming as addResponse, so a 32-byte digest finds a SHA-256-named file
			// that load picked up.
			File file = new File(baseDirectory, new String(Hex.encode(digestValue)).toUpperCase() + ".ocsp");
			// A missing file returns false without touching the set, even if the set holds an
			// equal entry.
			if (!file.exists()) {
				log.debug("The response is not contained in the store");
				return false;
			} else {
				// A failed delete only logs; the entry is still removed from the set below, so the
				// file is loaded again the next time a store is built for this directory.
				if (file.delete()) {
					log.debug("OCSP response file removed from the store with success: " + file.getAbsolutePath());
				} else {
					log.warn("OCSP response file has not removed from the store: " + file.getAbsolutePath());
				}
			}
		} catch (Exception exception) {
			throw new OCSPStoreException("Cannot remove the OCSP response", exception);
		}
		// Removal from the set goes through OCSPRespFile.equals, which compares the digest bytes
		// when the algorithms match.
		boolean removed = ocspResponses.remove(response);
		if (removed) {
			log.debug("OCSP response removed from the store with success");
			return true;
		} else {
			log.debug("The response is not contained in the store");
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.tordafen.cert.validator.ocsp.store.OCSPStore#size()
	 */
	public synchronized int size() throws OCSPStoreException {
		// Counts in-memory entries only; files placed in the directory by other means are not
		// counted, since load runs only when the store is built.
		return ocspResponses.size();
	}
	
	private void load() throws OCSPStoreException {
		// Only names ending in ".ocsp" are considered, and the part before that suffix must be
		// hex.
		File[] files = baseDirectory.listFiles(new FilenameFilter() {
			
			public boolean accept(File dir, String name) {
				return name.endsWith(".ocsp");
			}
		});
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			String filename = file.getName();
			String hexDigestValue = filename.substring(0, filename.length() - ".ocsp".length());
			try {
				byte[] digestValue = Hex.decode(hexDigestValue);
				String digestAlgOID;
				// The digest length picks the algorithm: 40 hex digits decode to 20 bytes and mean
				// SHA-1, and 64 hex digits decode to 32 bytes and mean SHA-256.
				if (digestValue.length == 20) {
					digestAlgOID = OIWObjectIdentifiers.idSHA1.getId();
				} else if (digestValue.length == 32) {
					digestAlgOID = NISTObjectIdentifiers.id_sha256.getId();
				} else {
					throw new NoSuchAlgorithmException("Digest value with " + digestValue.length + " bytes is not supported");
				}
				// The entry is created without its response; OCSPRespFile reads the file on the
				// first getOCSPResp.
				OCSPRespFile ocspRespFile = new OCSPRespFile(digestAlgOID, digestValue, file);
				ocspResponses.add(ocspRespFile);
			} catch (Exception exception) {
				// A bad name, such as odd-length hex or an unsupported digest length, skips that
				// file with a warning instead of failing the whole store.
				log.warn("Cannot load OCSP response from the file " + file.getAbsolutePath(), exception);
			}
		}
	}
}
