/*
 * Creates and refreshes the CRLInfo records of a local CRL store. createCRLInfo and updateCRLInfo
 * pick a fetcher for each distribution point URI, fetch a CRL and pass it to doCreateCRLInfo or
 * doUpdateCRLInfo. Those two check the store size limit, write the encoded CRL through
 * writeCRLFile, and copy the CRL's dates, number, size and reasons into the record. writeCRLFile
 * reserves a uniquely named file with generateCRLFile and records its path and digest on the
 * CRLInfo. The URI that served the CRL is moved to the front of the URI list, which updateCRLInfo
 * walks in order.
 */
package com.tordafen.cert.validator.crl.store.local;

import com.tordafen.cert.validator.crl.CRLUtils;
import com.tordafen.cert.validator.crl.ReasonsMask;
import com.tordafen.cert.validator.crl.fetcher.CRLFetcher;
import com.tordafen.cert.validator.crl.fetcher.CRLFetcherException;
import com.tordafen.cert.validator.crl.fetcher.CRLFetcherParameters;
import com.tordafen.cert.validator.crl.fetcher.CRLFetcherResult;
import com.tordafen.cert.validator.crl.store.CRLStoreException;
import com.tordafen.cert.validator.crl.store.local.jaxb.CRLDistributionPointType;
import com.tordafen.cert.validator.crl.store.local.jaxb.CRLInfoType;
import com.tordafen.cert.validator.crl.store.local.jaxb.ObjectFactory;
import com.tordafen.cert.validator.utils.ASN1Utils;
import com.tordafen.cert.validator.utils.FileUtils;
import com.tordafen.commons.algorithm.LP7AlgoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.cert.CRLException;
import java.security.cert.X509CRL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.naming.SizeLimitExceededException;

import org.apache.log4j.Logger;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.IssuingDistributionPoint;
import org.bouncycastle.util.encoders.Hex;

/**
 * Contains method used by the CRLLocalStore class. Not need to be expose this methods
 * as a public API because CRLLocalStore is a wrapper.
 * 
 */
class CRLLocalStoreUtils {

	private final static Logger log = Logger.getLogger(CRLLocalStoreUtils.class);
	
	/*
	 * All these methods are package access. It won't be exposed as a public API
	 */
	
	protected static CRLInfoType createCRLInfo(CRLLocalStoreParameters storeParameters,
		boolean isArchived,
		ReasonsMask reasons,
		List<String> uriList,
		List<CRLFetcher> crlFetcherList) throws CRLStoreException {

		log.debug("Trying to create a new CRLInfo...");
		
		// Tries each URI in turn and returns the record built from the first URI that yields a
		// CRL. This holds the failure of the latest URI and becomes the cause of the final
		// exception; if uriList is empty the loop never runs and this stays null.
		CRLStoreException lastException = null;
		for (String uri : uriList) {
			log.debug("Trying to get CRL from URI " + uri + "...");
			try {
				CRLFetcherResult result = null;
				CRLFetcherException crlFetcherException = null;
				// The first fetcher that accepts the URI and returns without throwing ends this
				// loop, even if it returns null; a fetcher that throws is logged, its exception is
				// kept as the cause, and the next fetcher is tried.
				for (CRLFetcher crlFetcher : crlFetcherList) {
					if (crlFetcher.canProcessURI(uri) == false) {
						continue; // skip this fetcher
					}
					log.debug("Trying to get CRL with " + crlFetcher.getClass().getName() + "...");
					try {
						CRLFetcherParameters params = new CRLFetcherParameters(uri); 
						params.setDigestAlgorithmOID(storeParameters.getDigestAlgorithmOID());
						params.setProvider("BC");
						// No stored last-modified time is passed, because a new record has none
						// yet.
						params.setLastModified(null);
						result = crlFetcher.getCRL(params);
					} catch (CRLFetcherException exception) {
						log.warn("Getting CRL from " + uri + " failed with " + 
							crlFetcher.getClass().getName() + " fetcher", exception); 
						crlFetcherException = exception;
						continue; // try next fetcher for the current URI
					}
					break; // no exception! break 
				}
				// Also reached when no fetcher accepts the URI, in which case the cause is null;
				// the exception is caught below and the next URI is tried.
				if (result == null) {
					// No fetcher could get the CRL from this URI
					throw new CRLStoreException("No CRL fetcher can get the CRL from " + uri, crlFetcherException);
				}
				
				// The successful URI is moved to the front of the sorted list. Example: sorted [A,
				// B, C] with C as the serving URI: remove gives [A, B], set gives [C, B], and add
				// gives [C, A, B].
				List<String> distributionPointURIs = CRLUtils.sortDistributionPointURIs(uriList);
				String firstURI = distributionPointURIs.get(0);
				if (firstURI.equals(uri) == false) {
					//Move the URI to the first position
					distributionPointURIs.remove(uri);
					distributionPointURIs.set(0, uri);
					distributionPointURIs.add(1, firstURI);
				}
				
				// At this point, everything went right
				return doCreateCRLInfo(storeParameters, isArchived, reasons.getReasons(),
					distributionPointURIs, result.getCRL(), result.getLastModified(), result.getDigestAlgorithmOID(),
					result.getDigestValue());
			}
			catch (CRLStoreException exception) {
				lastException = exception;
			}
			catch (Exception exception) {
				// Other failures, such as the size limit or a write error in doCreateCRLInfo, are
				// wrapped so the loop can go on to the next URI.
				lastException = new CRLStoreException("Error when creating the CRL file for " + uri, exception);
			}
		}

		// Once any URI was tried, every one of them failed; the final exception wraps only the
		// last failure.
		if (lastException != null) {
			throw new CRLStoreException("Getting CRL failed with all fetchers", lastException);
		}
		// Reached only when uriList is empty.
		throw new CRLStoreException("No CRL fetcher can get the CRL");
	}

	/**
	 * Updates the crlInfo from its distribution point URIs.
	 * @return false if the check interval has not elapsed yet, true otherwise
	 */
	protected static boolean updateCRLInfo(CRLLocalStoreParameters storeParameters, CRLInfoType crlInfo
		, List<CRLFetcher> crlFetcherList) throws CRLStoreException {

		// Returns false without fetching only when the check interval has not elapsed; every other
		// path either returns true or throws.
		log.debug("Trying to update an existing CRLInfo...");
		
		// A missing local file or a passed nextUpdate forces a download that ignores the stored
		// last-modified time and skips isUpdateRequired. Otherwise a check made less than
		// checkInterval milliseconds ago ends the call: with an interval of 3,600,000 ms and a
		// last check 600,000 ms ago, it returns false. A null nextUpdate never counts as outdated,
		// and a record never checked goes on to fetch.
		boolean isUpdateRequired = false;
		File crlFile = new File(crlInfo.getFilePath());
		if (crlFile.exists() == false) {
			log.debug("Updating CRL is required because the local CRL file \"" + crlFile.getAbsolutePath() 
				+ "\" does not exist");
			isUpdateRequired = true;
		}
		else {
			long currentTime = System.currentTimeMillis();
			Date nextUpdate = crlInfo.getNextUpdate();
			if (nextUpdate != null && currentTime > nextUpdate.getTime()) {
				log.debug("Updating CRL is required because the local CRL is outdated");
				isUpdateRequired = true;
			}
			else {
				// Check interval 
				Date lastChecked = crlInfo.getDistributionPoint().getLastChecked();
				if (lastChecked != null) {
					if (currentTime - lastChecked.getTime() < storeParameters.getCheckInterval()) {
						log.debug("CRL has not been updated because the check interval (" + 
							(storeParameters.getCheckInterval()/1000) + " seconds) is not elasped");
						return false;
					}
				}
			}
		}

		boolean uriProcessed = false;
		boolean updated = false;
		
		List<String> distributionPointURIs = crlInfo.getDistributionPointURIs();
		// URIs are tried in list order. A URI that no fetcher accepts is skipped, and a
		// CRLFetcherException moves on to the next URI, while any other exception aborts the whole
		// update.
		for (int index=0; index<distributionPointURIs.size(); index++) {
			String uri = distributionPointURIs.get(index);
			log.debug("Trying to get CRL from URI: " + uri);
			CRLFetcher crlFetcher = null;
			for (CRLFetcher currentCRLFetcher : crlFetcherList) {
				if (currentCRLFetcher.canProcessURI(uri) == true) {
					crlFetcher = currentCRLFetcher;
					break;
				}
			}
			if (crlFetcher == null) {
				log.warn("No CRL fetcher found to process the URI");
				continue;
			}
			
			uriProcessed = true;

			CRLFetcherParameters params = new CRLFetcherParameters(uri); 
			params.setDigestAlgorithmOID(storeParameters.getDigestAlgorithmOID());
			params.setProvider("BC");
			if (isUpdateRequired) {
				params.setLastModified(null);
			}
			else {
				params.setLastModified(crlInfo.getDistributionPoint().getLastModified());
			}

			// The check time is stamped before fetching, so a failed attempt still counts as a
			// check for the interval.
			crlInfo.getDistributionPoint().setLastChecked(new Date());
			updated = true;

			try {
				// 1. Check if the update is required
				if (isUpdateRequired == false && isUpdateRequired(uri, crlFetcher, crlInfo) == false) {
					log.debug("CRL updating is not required");
					return true;
				}
				// 2. Perform a call to update CRL
				CRLFetcherResult result = crlFetcher.getCRL(params);
				if (result == null) {
					log.debug("CRL updating is not required");
					return true;
				}
				// 3. Check if the downloaded CRL is more recent that the local one
				X509CRL newCRL = result.getCRL();
				if (newCRL.getThisUpdate().before(crlInfo.getThisUpdate())) {
					log.debug("CRL updating is not required: the local CRL is most recent than the downloaded CRL");
					return true;
				}
				
				//4. Do update of crlInfo
				if (index > 0) {
					// The URI is not the first one of the list
					// Switch to have it in first position
					String firstURI = distributionPointURIs.get(0);
					// Moves the serving URI to the front. Example: [A, B, C] with C at index 2:
					// set gives [C, B, C], add gives [C, A, B, C], and removing index 3 gives [C,
					// A, B].
					distributionPointURIs.set(0, uri);
					distributionPointURIs.add(1, firstURI);
					distributionPointURIs.remove(index + 1);
				}
				doUpdateCRLInfo(storeParameters, newCRL, crlInfo, result.getLastModified(), result.getDigestAlgorithmOID(), result.getDigestValue());
				return true;
			} catch (CRLFetcherException exception) {
				log.warn("Updating CRL failed with " + crlFetcher.getClass().getName() + 
						" fetcher", exception);
			}
			catch (Exception exception) {
				// Errors from writing or from the size limit, including a CRLStoreException from
				// doUpdateCRLInfo, are wrapped and stop the loop, so the remaining URIs are not
				// tried.
				throw new CRLStoreException("Error when updating the CRL file", exception);
			}
		}
		
		// Also reached with an empty URI list.
		if (uriProcessed == false) {
			throw new CRLStoreException("No fetcher can process an URI of the distribution points");
		}

		log.debug("CRL has not been updated because it was not necessary");
		
		// Reached only after every accepted URI failed with CRLFetcherException; updated was set
		// together with uriProcessed, so the result here is true.
		return updated;
	}

	/**
	 * Writes the CRL to a new file and builds a fresh record from it. The caller's reasons are
	 * kept only when the CRL has no issuing distribution point extension. Throws
	 * SizeLimitExceededException before writing if the store would outgrow its limit.
	 */
	protected static CRLInfoType doCreateCRLInfo(CRLLocalStoreParameters storeParameters, boolean isArchived,
		int reasons, List<String> uriList, X509CRL crl, Date lastModified, String digestAlgOID, byte[] digestValue)
		throws CRLException, SizeLimitExceededException, NoSuchAlgorithmException, IOException, NoSuchProviderException {

		// 1. Check directory exist, otherwise, create it
		storeParameters.getBaseDirectory().mkdirs();
		// 2. Get CRL contents
		byte[] encodedCRL = crl.getEncoded();
		// 3. Check if the limit is or will be exceeded
		long maxSizePermitted = storeParameters.getMaxSizePermitted();
		// A limit of zero or less disables the check. The size counted is that of the base
		// directory, whether or not the CRL is archived. Example: limit 1,000,000, directory
		// 990,000 and CRL 20,000 give 1,010,000, so the CRL is refused.
		if (maxSizePermitted > 0) {
			long directorySize = FileUtils.sizeOfDirectory(storeParameters.getBaseDirectory());
			if (directorySize + encodedCRL.length > maxSizePermitted) {
				log.error("Cannot add CRL: Size limit of the CRL store exceeded");
				throw new SizeLimitExceededException("Size limit of the CRL store exceeded");
			}
		}

		// 4. Write the CRL file
		CRLInfoType crlInfo = new ObjectFactory().createCRLInfoType();
		// Writing comes first because writeCRLFile sets the file path and digest on crlInfo; the
		// remaining fields are set only if the write succeeded.
		writeCRLFile(storeParameters, crlInfo, isArchived, encodedCRL, digestAlgOID, digestValue);
		log.debug("CRL file wrote with success to " + crlInfo.getFilePath());

		// 5. fill crlInfo properties
		crlInfo.setIssuer(crl.getIssuerX500Principal().getName());
		crlInfo.setNumber(ASN1Utils.getCRLNumber(crl));
		crlInfo.setThisUpdate(crl.getThisUpdate());
		crlInfo.setNextUpdate(crl.getNextUpdate());
		crlInfo.setSize((long)encodedCRL.length);
		crlInfo.setArchived(isArchived);
		CRLDistributionPointType distPoint = new ObjectFactory().createCRLDistributionPointType(); 
		distPoint.setURIs(uriList);
		distPoint.setLastModified(lastModified);
		distPoint.setLastChecked(new Date());
		
		IssuingDistributionPoint idp = ASN1Utils.getIssuingDistributionPoint(crl);
		// An issuing distribution point without onlySomeReasons covers all reasons; otherwise the
		// integer value of its bit string replaces the reasons passed in.
		if (idp != null) {
			if (idp.getOnlySomeReasons() == null) {
				reasons = ReasonsMask.allReasons.getReasons();
			}
			else {
				reasons = idp.getOnlySomeReasons().intValue();
			}
		}
		
		distPoint.setReasons(reasons);
		crlInfo.setDistributionPoint(distPoint);
		
		return crlInfo;
	}

	/**
	 * Writes the new CRL to a fresh file, then refreshes the record's number, dates, size and
	 * timestamps. It also merges any URIs named in the CRL's issuing distribution point and
	 * finally deletes the old file.
	 */
	protected static void doUpdateCRLInfo(CRLLocalStoreParameters storeParameters, X509CRL newCRL, CRLInfoType crlInfo
			, Date lastModified, String digestAlgOID, byte[] digestValue) throws CRLStoreException, CRLException, SizeLimitExceededException, NoSuchAlgorithmException, IOException, NoSuchProviderException
		{
		// 1. Check directory exist, otherwise, create it
		storeParameters.getBaseDirectory().mkdirs();
		// 2. Get CRL contents
		byte[] encodedCRL = newCRL.getEncoded();
		
		// Captured before writeCRLFile replaces the record's path, so it still names the old file
		// that is deleted at the end.
		File crlFile = new File(crlInfo.getFilePath());
		
		// 3. Check if the limit is or will be exceeded
		long maxSizePermitted = storeParameters.getMaxSizePermitted();
		if (maxSizePermitted > 0) {
			long oldCRLSize = 0L; 
			// The old file's size is credited back only when the file sits directly in the base
			// directory, the one whose size is measured. Example: directory 900,000, old 50,000
			// and new 60,000 give 910,000, which is within a 1,000,000 limit.
			if (crlFile.getParentFile().equals(storeParameters.getBaseDirectory())) {
				oldCRLSize = crlFile.length();
			}
			long newCRLSize = encodedCRL.length;
			
			long directorySize = FileUtils.sizeOfDirectory(storeParameters.getBaseDirectory());
			
			if (directorySize + newCRLSize - oldCRLSize > maxSizePermitted) {
				log.error("Cannot update CRL: Size limit of the CRL store exceeded");
				throw new SizeLimitExceededException("Size limit of the CRL store exceeded");
			}
		}

		// Keeps the record's archived flag, so the new file goes to the same directory kind as
		// before.
		writeCRLFile(storeParameters, crlInfo, crlInfo.isArchived(), encodedCRL, digestAlgOID, digestValue);
		log.debug("CRL file wrote with success to " + crlInfo.getFilePath());

		crlInfo.setNumber(ASN1Utils.getCRLNumber(newCRL));
		crlInfo.setThisUpdate(newCRL.getThisUpdate());
		crlInfo.setNextUpdate(newCRL.getNextUpdate());
		crlInfo.setSize((long)encodedCRL.length);
		crlInfo.getDistributionPoint().setLastModified(lastModified);
		crlInfo.getDistributionPoint().setLastChecked(new Date());

		// Update new URI(s)
		IssuingDistributionPoint idp = ASN1Utils.getIssuingDistributionPoint(newCRL);
		if (idp != null) {
			DistributionPointName dpName = idp.getDistributionPoint();
			if (dpName != null && dpName.getType() == DistributionPointName.FULL_NAME) {
				ASN1Encodable name = dpName.getName();
				if (name != null) {
					GeneralName[] genNames = GeneralNames.getInstance(name).getNames();
					List<String> uriList = new ArrayList<String>();
					for (int index=0; index<genNames.length; index++) {
						GeneralName genName = genNames[index];
						if (genName.getTagNo() == GeneralName.uniformResourceIdentifier) {
							String uri = DERIA5String.getInstance(genName.getName()).getString();
							uriList.add(uri);
						}
						else if (genName.getTagNo() == GeneralName.dNSName) {
							// Construct a URI
							String dnsName = DERIA5String.getInstance(genName.getName()).getString();
							String uri = "ldap://" + dnsName;
							uriList.add(uri);
						}
					}
					addURItoCRLInfo(crlInfo, uriList);
				}
			}
		}

		// The old file is removed only after the new one is written and the record is updated; a
		// failed delete is only logged.
		if (crlFile.delete()) {
			log.debug("Old CRL file deleted with success: " + crlFile.getAbsolutePath());			
		}
		else {
			log.warn("Failed to delete the old CRL file: " + crlFile.getAbsolutePath());			
		}
	}

	/**
	 * Decides whether a download is needed. With last-modified support, a download is needed
	 * unless the remote time is strictly earlier than the stored one, which counts as 0 when
	 * absent: stored 1000 and remote 1000 give true. Without that support, no download is needed
	 * while nextUpdate lies in the future, and a null nextUpdate means one is needed.
	 */
	protected static boolean isUpdateRequired(String uri, CRLFetcher crlFetcher, CRLInfoType crlInfo) throws CRLFetcherException {
		if (crlFetcher.canProcessLastModified(uri)) {
			long lastModified = 0L;
			Date lastModifiedDate = crlInfo.getDistributionPoint().getLastModified();
			if (lastModifiedDate != null) {
				lastModified = lastModifiedDate.getTime();
			}
			long newLastModified = crlFetcher.getLastModified(uri);
			if (newLastModified < lastModified) {
				return false; // Update NOT required 
			}
		}
		else {
			Date nextUpdate = crlInfo.getNextUpdate();
			if (nextUpdate != null && nextUpdate.getTime() > System.currentTimeMillis()) {
				return false; // Update NOT required 
			}
		}
		return true; // Update required 
	}
	
	protected static File writeCRLFile(CRLLocalStoreParameters storeParameters, CRLInfoType crlInfo,
		boolean isArchived, byte[] encodedCRL, String digestAlgOID, byte[] digestValue) throws IOException, NoSuchAlgorithmException,
		NoSuchProviderException {

		// The file already exists, created empty by generateCRLFile.
		File crlFile = generateCRLFile(storeParameters, isArchived);
		FileOutputStream fos = new FileOutputStream(crlFile);
		boolean written = false;
		try {
			// A digest is computed while writing only when an algorithm is requested and the
			// fetcher supplied no value. Otherwise the bytes are written as they are and the given
			// digest, possibly null, is stored.
			if (digestAlgOID != null && digestValue == null) {
				log.debug("Digest the CRL with \"" + digestAlgOID + "\" algorithm");
				// A null name from LP7AlgoUtils means the OID is unsupported.
				String digestAlgName = LP7AlgoUtils.getAlgorithmNameFromOID(digestAlgOID);
				if (digestAlgName == null) {
					throw new NoSuchAlgorithmException("Digest algorithm OID " + digestAlgOID + " not supported");
				}
				MessageDigest messageDigest = MessageDigest.getInstance(digestAlgName, "BC");
				DigestOutputStream dos = new DigestOutputStream(fos, messageDigest);
				dos.write(encodedCRL);
				// The digest covers exactly the bytes written through dos, which passes them on to
				// the same file stream.
				digestValue = messageDigest.digest();
			}
			else {
				fos.write(encodedCRL);
			}
			fos.close();
			written = true;
		}
		finally {
			// On any failure the stream is closed and the partly written file is deleted before
			// the exception propagates, so crlInfo's path and digest stay unchanged.
			if (written == false) {
				try {
					fos.close();
				}
				finally {
					crlFile.delete();
				}
			}
		}
		
		// Set digest properties
		crlInfo.setDigestAlgorithmOID(digestAlgOID);
		crlInfo.setDigestValue(digestValue);

		// Update CRL properties and add it to the store
		crlInfo.setFilePath(crlFile.getAbsolutePath());

		return crlFile;
	}

	/**
	 * Generate a crl File with a random name
	 * @throws IOException 
	 */
	protected static File generateCRLFile(CRLLocalStoreParameters storeParameters, boolean isArchived) throws IOException {
		
		File crlFile;
		File baseDirectory;
		// Archived CRLs go to the archive directory, current ones to the base directory.
		if (isArchived) {
			baseDirectory = storeParameters.getArchiveDirectory();
		}
		else {
			baseDirectory = storeParameters.getBaseDirectory();
		}
		
		// Create file
		baseDirectory.mkdirs();	// If baseDirectory already exists, it will do nothing
		// Each name is 8 random bytes written as 16 uppercase hex characters plus .crl.
		// createNewFile creates the file only if the name is free, so the loop repeats until a new
		// empty file is reserved.
		byte[] buffer = new byte[8];
		SecureRandom random = new SecureRandom();
		do {
			random.nextBytes(buffer);
			String fileName = new String(Hex.encode(buffer)).toUpperCase() + ".crl";
			crlFile = new File(baseDirectory, fileName);
		} while (crlFile.createNewFile() == false);
		
		return crlFile;
	}

	/**
	 * Appends each non-null URI not already in the record, so a duplicate within uriList is added
	 * once. The sorted list is stored only when something was added, and the result tells whether
	 * any URI was added.
	 */
	protected static boolean addURItoCRLInfo(CRLInfoType crlInfo, List<String> uriList) {
		List<String> mergedList = crlInfo.getDistributionPointURIs();		
		StringBuffer sb = new StringBuffer();
		boolean updated = false;
		for (String uri : uriList) {
			if (uri != null && mergedList.contains(uri) == false) {
				mergedList.add(uri);
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(uri);
				updated = true;
			}
		}
		if (updated) {
			log.debug("Add new distribution point URI(s) to the CRLInfo:\n" + sb.toString());			
			crlInfo.getDistributionPoint().setURIs(CRLUtils.sortDistributionPointURIs(mergedList));
		}
		return updated;
	}
}
