package com.tordafen.cert.validator.crl.store.local;

import com.tordafen.cert.validator.crl.CRLUtils;
import com.tordafen.cert.validator.crl.ReasonsMask;
import com.tordafen.cert.validator.crl.fetcher.CRLFetcher;
import com.tordafen.cert.validator.crl.store.CRLInfo;
import com.tordafen.cert.validator.crl.store.CRLInfoSelector;
import com.tordafen.cert.validator.crl.store.CRLStore;
import com.tordafen.cert.validator.crl.store.CRLStoreException;
import com.tordafen.cert.validator.crl.store.local.jaxb.CRLInfoType;
import com.tordafen.cert.validator.utils.ASN1Utils;

import java.io.File;
import java.math.BigInteger;
import java.security.Security;
import java.security.cert.X509CRL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * CRL Local Store
 *
 */
public class CRLLocalStore implements CRLStore {
    /** Logger **/
    private static final Logger log = Logger.getLogger(CRLLocalStore.class);
    /** XML file name **/
    private static final String DESCRIPTOR_FILENAME = "crl-localstore.xml";
    /** List of created instance of the class **/
    private static final Map<File, CRLLocalStore> instances;

    static {
        // If BouncyCastle is not installed as a Provider, then install it
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }

        // Init instances Map
        instances = new HashMap<File,CRLLocalStore>();
    }

    /** Store parameters, created at build time **/
    private CRLLocalStoreParameters storeParameters;
    /** Descriptor file object **/
    private XMLDescriptorFile descriptorFile;

    /**
     * Returns an instance of the class CRLLocalStore.
     *
     * @param params local store parameters
     * @return an instance of the class CRLLocalStore
     * @throws CRLStoreException if an error occurs
     */
    public static synchronized CRLLocalStore getInstance(CRLLocalStoreParameters params) throws CRLStoreException {
        // A null params falls back to default parameters, whose base directory resolves under the
        // user's home directory.
        if (params == null) {
            params = new CRLLocalStoreParameters();
        }

        // Get the descriptor file
        File xmlFile = new File(params.getBaseDirectory(), DESCRIPTOR_FILENAME);
        // The descriptor path, not the params object, identifies the store, so two different
        // parameter objects with the same base directory share one instance.
        log.debug("Try to load CRL local store from " + xmlFile.getAbsolutePath());

        // Get or create and load a new local store instance
        CRLLocalStore crlLocalstore = instances.get(xmlFile);
        // Instances are keyed by File, which compares by path text, so the same directory reached
        // by a relative and an absolute path gives two stores over one descriptor. The params only
        // count when the instance is first created; later calls get the existing store with its
        // original parameters.
        if( crlLocalstore == null) {
            // If construction throws, nothing is put in the map, so the next call tries to load
            // again.
            crlLocalstore = new CRLLocalStore(params, xmlFile);
            instances.put(xmlFile, crlLocalstore);
            log.debug("The CRL local store has been loaded with success");
        } else {
            log.debug("The CRL local store is already loaded");
        }

        return crlLocalstore;
    }

    /**
     * Creates a local store from its XML descriptor file
     *
     * @param params local store parameters
     * @param descriptorFile XML descriptor file
     * @throws CRLStoreException if an error occurs
     */
    private CRLLocalStore(CRLLocalStoreParameters params, File descriptorFile) throws CRLStoreException {
        // Set store parameters
        this.storeParameters = params;
        // Any failure while reading the descriptor, checked or runtime, is wrapped so callers only
        // see CRLStoreException.
        try {
            // Loading descriptor file
            this.descriptorFile = new XMLDescriptorFile( descriptorFile );
        } catch( Exception ex) {
            throw new CRLStoreException("Cannot load the XML descriptor file", ex);
        }
    }

    /**
     * Get the store parameters
     *
     * @return the store parameters
     */
    public CRLLocalStoreParameters getStoreParameters() {
        return this.storeParameters;
    }

    /**
     * Add a CRL to the CRL store, or update an existing CRL, or archive an existing CRL.
     *
     * @param archive set to true if you want to archive the CRL
     * @param reasons reason codes of the distribution point this CRL covers
     * @param uriList list of the CRL distribution point members
     * @param crlFetcherList list of CRL fetchers used to fetch the CRL
     * @return a CRL information object
     * @throws CRLStoreException if an error occurs
     */
    public CRLInfo addCRL(boolean archive, ReasonsMask reasons, List<String> uriList, List<CRLFetcher> crlFetcherList)
    throws CRLStoreException {
        // Check parameter
        if( uriList.size() == 0) {
            // A null uriList fails with NullPointerException on the size check; an empty one is
            // rejected before any fetcher or store work.
            throw new IllegalArgumentException("distributionPoint argument does not contain URI");
        }

        // Sort crlFetchers by priority
        List<CRLFetcher> orderedFetcherList = CRLUtils.sortCRLFetchers(crlFetcherList);
        // The check is made on the list returned by the sort, which is the list the rest of the
        // method uses.
        if( orderedFetcherList.size() == 0) {
            throw new IllegalArgumentException("crlFetcherList argument is empty");
        }

        // Signals the XML descriptor file has been updated
        boolean isNeedUpdate = false;

        // Each path that changes an entry sets isNeedUpdate, and the finally block saves the
        // descriptor once on the way out. Save failures are only logged, so the returned entry can
        // be ahead of what is on disk.
        try {
            // Init CRL info selector object
            CRLInfoSelector crlInfoSelector = new CRLInfoSelector();
            crlInfoSelector.setDistributionPointURIs(uriList);
            crlInfoSelector.setArchived(archive);

            if( !archive ) {
                // CRL will be stored

                log.debug("Trying to add CRL to the store: " + descriptorFile.getFile().getAbsolutePath());

                // Search in the store if the CRL is already present
                for( CRLInfoType crlInfo : descriptorFile.getRoot().getCRLInfos()) {
                    // Only the first matching entry is used; the method returns from inside the
                    // loop.
                    if( crlInfoSelector.match( crlInfo )) {
                        log.debug("CRL to add already exist in the store");

                        // Try to update retrieve CRL
                        if( CRLLocalStoreUtils.updateCRLInfo(storeParameters, crlInfo, orderedFetcherList) ) {
                            isNeedUpdate = true;
                        }

                        // Add URI to the retrieve CRL
                        boolean isUpdated = CRLLocalStoreUtils.addURItoCRLInfo(crlInfo, uriList);
                        if( isUpdated) {
                            isNeedUpdate = true;
                        }

                        return crlInfo;
                    }
                }

                // CRL does not exist yet, create it
                CRLInfoType createdCRLInfo = CRLLocalStoreUtils.createCRLInfo(storeParameters, archive, reasons, uriList, orderedFetcherList);

                // Add this CRLInfo to the list
                descriptorFile.getRoot().getCRLInfos().add( createdCRLInfo );

                isNeedUpdate = true;
                return createdCRLInfo;

            } else {
                // CRL will be archived

                log.debug("Trying to archive CRL to the store: " + descriptorFile.getFile().getAbsolutePath());

                // Search in the store if the CRL is already present
                for( CRLInfoType crlInfo : descriptorFile.getRoot().getCRLInfos()) {
                    if( crlInfoSelector.match( crlInfo )) {
                        log.debug("CRL to archive already exist in the store");

                        // If the archived CRL is still valid, reuse it
                        long currentTime = System.currentTimeMillis();
                        // An archived entry is reused only while strictly before its nextUpdate.
                        // At or after that instant, or with no nextUpdate, the loop moves on to
                        // later matches, and if none qualifies a new archived entry is created.
                        // For example, nextUpdate at 12:00 and a call at exactly 12:00 creates a
                        // new entry.
                        if( crlInfo.getNextUpdate() != null &&
                                (currentTime < crlInfo.getNextUpdate().getTime())) {
                            // Add URI to the retrieve CRL
                            isNeedUpdate = CRLLocalStoreUtils.addURItoCRLInfo(crlInfo, uriList);
                            return crlInfo;
                        }
                    }
                }

                // Else create a new archived CRL
                CRLInfoType createdCRLInfo = CRLLocalStoreUtils.createCRLInfo(storeParameters, archive, reasons, uriList, orderedFetcherList);

                // Add this CRLInfo to the list
                descriptorFile.getRoot().getCRLInfos().add( createdCRLInfo );

                // Unlike the stored branch, nothing is fetched into an existing archived entry; a
                // fresh entry is built from the fetchers.
                isNeedUpdate = true;
                return createdCRLInfo;
            }

        } finally {
            if( isNeedUpdate) {
                try {
                    // Save the XML descriptor file to the disk
                    descriptorFile.save();

                } catch( Exception ex) {
                    // Do not throw this exception, just trace it
                    log.error("Cannot update the descriptor file", ex);
                }
            }
        }
    }

    /**
     * Add a CRL to the CRL store, or update an existing CRL, or archive an existing CRL.
     *
     * @param archive set to true if you want to archive the CRL
     * @param reasons reason codes of the distribution point this CRL covers
     * @param uriList list of the CRL distribution point members
     * @param crl CRL
     * @param lastModified last modified date for the CRL
     * @return a CRL information object
     * @throws CRLStoreException if an error occurs
     */
    public CRLInfo addCRL(boolean archive, ReasonsMask reasons, List<String> uriList, X509CRL crl, Date lastModified)
    throws CRLStoreException {
        // Signals the XML descriptor file has been updated
        boolean isNeedUpdate = false;

        // Here entries are matched by CRL issuer and archived flag, not by URI. The same
        // save-once-on-exit rule applies.
        try {
            // Init CRL info selector object
            CRLInfoSelector crlInfoSelector = new CRLInfoSelector();
            crlInfoSelector.setArchived(archive);
            try {
                // A null crl also ends here, since the NullPointerException is caught and wrapped.
                crlInfoSelector.addIssuerPrincipal( crl.getIssuerX500Principal() );
            } catch( Exception e) {
                throw new CRLStoreException("Cannot decode CRL issuer", e);
            }

            if( !archive ) {
                // CRL will be stored

                log.debug("Trying to add CRL to the store: " + descriptorFile.getFile().getAbsolutePath());

                // Search in the store if the CRL is already present
                for( CRLInfoType crlInfo : descriptorFile.getRoot().getCRLInfos()) {
                    if( crlInfoSelector.match( crlInfo )) {
                        log.debug("CRL to add already exist in the store");

                        // If the retrieved CRL 'thisUpdate' date is greater than the current known
                        // parameter, then try to update it
                        if( crl.getThisUpdate().after( crlInfo.getThisUpdate() )) {
                            try {
                                // CRL version is newer, so perform an update
                                CRLLocalStoreUtils.doUpdateCRLInfo(storeParameters, crl, crlInfo, lastModified, storeParameters.getDigestAlgorithmOID(), null);
                                isNeedUpdate = true;

                            } catch( Exception ex) {
                                throw new CRLStoreException("Error when updating CRLInfo", ex);
                            }

                        // If the CRL has not been modified, but the corresponding file does not exist, try to write
                        // it to the file system
                        } else {
                            // When the stored data is kept, its file is still restored from the
                            // incoming CRL's bytes if it is missing from disk.
                            File crlFile = new File( crlInfo.getFilePath() );
                            if( !crlFile.exists() ) {
                                // CRL file does not exist, so write it to the file system
                                log.warn("The CRL file \"" + crlFile.getAbsolutePath() + "\" does not exist! So try to write the CRL to add");
                                try {
                                    // The stored digest algorithm and value are passed instead of
                                    // new ones, so the entry's metadata stays unchanged.
                                    CRLLocalStoreUtils.writeCRLFile(storeParameters, crlInfo, archive, crl.getEncoded(), crlInfo.getDigestAlgorithmOID(), crlInfo.getDigestValue());
                                    isNeedUpdate = true;
                                    log.debug("CRL file wrote with success to " + crlFile.getAbsolutePath());

                                } catch( Exception ex) {
                                    throw new CRLStoreException("Cannot write the CRL file", ex);
                                }
                            }
                        }

                        // Add URI to the retrieve CRL
                        boolean isUpdated = CRLLocalStoreUtils.addURItoCRLInfo(crlInfo, uriList);
                        if( isUpdated) {
                            isNeedUpdate = true;
                        }

                        // URIs are merged into the matched entry whichever branch above ran.
                        return crlInfo;
                    }
                }

                // Reached only when no stored entry matched the issuer. reasons is
                // dereferenced only when creating, so a null value fails only on this path.
                CRLInfoType createdCRLInfo;
                try {
                    // CRL does not exist yet, create it
                    createdCRLInfo = CRLLocalStoreUtils.doCreateCRLInfo(storeParameters, archive, reasons.getReasons(), uriList, crl, lastModified, storeParameters.getDigestAlgorithmOID(), null);
                } catch( Exception ex) {
                    throw new CRLStoreException("Error when creating CRLInfo", ex);
                }

                // Add this CRLInfo to the list
                descriptorFile.getRoot().getCRLInfos().add( createdCRLInfo );

                isNeedUpdate = true;
                return createdCRLInfo;

            } else {
                // CRL will be archived

                log.debug("Trying to archive CRL to the store: " + descriptorFile.getFile().getAbsolutePath());

                // Get the CRL Number extension value
                try {
                    // Try to decode the CRL Number extension
                    BigInteger crlNumber = ASN1Utils.getCRLNumber(crl);
                    // Both bounds take the same value, for example 42 and 42, so the lookup is for
                    // this one CRL Number rather than a range.
                    crlInfoSelector.setMinCRLNumber( crlNumber );
                    crlInfoSelector.setMaxCRLNumber( crlNumber );

                } catch( Exception e) {
                    // A CRL whose CRL Number extension cannot be decoded cannot be archived; the
                    // call fails before the store is searched.
                    throw new CRLStoreException("Cannot decode the CRL Number extension", e);
                }

                // Search in the store if the CRL is already present
                for( CRLInfoType crlInfo : descriptorFile.getRoot().getCRLInfos()) {
                    if( crlInfoSelector.match( crlInfo )) {
                        log.debug("CRL to archive already exist in the store");

                        // CRL is found in the archive list

                        // Check if this archived CRL has been written to the file system
                        File crlFile = new File( crlInfo.getFilePath() );
                        // An existing archived entry is never replaced; only its missing file is
                        // written again.
                        if( !crlFile.exists() ) {
                            // CRL file does not exist, so write it to the file system
                            log.warn("The archive CRL file \"" + crlFile.getAbsolutePath() + "\" does not exist! So try to write the CRL to add");
                            try {
                                CRLLocalStoreUtils.writeCRLFile(storeParameters, crlInfo, archive, crl.getEncoded(), crlInfo.getDigestAlgorithmOID(), crlInfo.getDigestValue());
                                isNeedUpdate = true;
                                log.debug("CRL file wrote with success to " + crlFile.getAbsolutePath());

                            } catch( Exception ex) {
                                throw new CRLStoreException("Cannot write the archived CRL file", ex);
                            }
                        }

                        // Add URI to the retrieve CRL
                        boolean isUpdated = CRLLocalStoreUtils.addURItoCRLInfo(crlInfo, uriList);
                        if( isUpdated) {
                            isNeedUpdate = true;
                        }

                        return crlInfo;
                    }                    
                }
            }

            // Reached only from the archive branch, because the stored branch always returns
            // first.
            CRLInfoType createdCRLInfo;
            try {
                // CRL is not already archived, so create an archived representation of it
                createdCRLInfo = CRLLocalStoreUtils.doCreateCRLInfo(storeParameters, archive, reasons.getReasons(), uriList, crl, lastModified, storeParameters.getDigestAlgorithmOID(), null);
            } catch( Exception ex) {
                throw new CRLStoreException("Error when creating CRLInfo", ex);
            }

            // Add this CRLInfo to the list
            descriptorFile.getRoot().getCRLInfos().add( createdCRLInfo );

            isNeedUpdate = true;
            return createdCRLInfo;

        } finally {
            if( isNeedUpdate) {
                try {
                    // Save the XML descriptor file to the disk
                    descriptorFile.save();

                } catch( Exception ex) {
                    // Do not throw this exception, just trace it
                    log.error("Cannot update the descriptor file", ex);
                }
            }
        }
    }

    /**
     * Clears the CRL store
     *
     * @param keepArchivedCRL set to true if you want to keep all archived CRL
     * @return the number of deleted CRL
     * @throws CRLStoreException if an error occurs
     */
    public int clear(boolean keepArchivedCRL)  throws CRLStoreException {
        log.debug("Trying to clear the CRL store (keepArchive=" + String.valueOf(keepArchivedCRL) + "): " + descriptorFile.getFile().getAbsolutePath());

        // Signals the XML descriptor file has been updated
        boolean isNeedUpdate = false;

        try {
            int deleteCount;
            List<CRLInfoType> list = descriptorFile.getRoot().getCRLInfos();
            // The early return leaves isNeedUpdate false, so an empty store is not saved.
            if( list.size() == 0) {
                // The CRL store is already empty
                log.debug("CRL store is already empty");
                return 0;
            }

            // Save CRL informations that should not be deleted
            List<CRLInfo> savedList = new ArrayList<CRLInfo>();

            // Iterates over CRLInfo objects to delete corresponding file
            for( CRLInfoType crlInfo : list) {
                // Check if this CRL is archived and if the keepArchived mode is enable
                if( keepArchivedCRL && crlInfo.isArchived()) {
                    // Add this CRL informations to be saved
                    savedList.add(crlInfo);
                    // Next CRL
                    continue;
                }

                // Delete CRL file
                File crlFile = new File( crlInfo.getFilePath() );
                // A failed delete only logs a warning. The entry is still dropped from the
                // descriptor below, so the file can stay on disk with no entry pointing to it.
                if( crlFile.delete() ) {
                    log.debug("Delete CRL file: " + crlFile.getAbsolutePath() );
                } else {
                    log.warn("Cannot delete CRL file: " + crlFile.getAbsolutePath());
                }
            }

            // Clear the list
            if( !keepArchivedCRL ) {
                // The count is taken before clearing; reversing the two lines would always report
                // 0.
                deleteCount = list.size();
                list.clear();
            } else {
                // savedList holds the same objects taken from list, so retainAll keeps exactly the
                // archived entries. Example: 10 entries with 3 archived gives 7 reported deleted
                // and 3 kept.
                deleteCount = list.size() - savedList.size();
                list.retainAll(savedList);
            }

            // The flag is set only after the list has changed, so a failure earlier in the loop
            // leaves the descriptor unsaved.
            isNeedUpdate = true;
            log.debug("CRL store cleared with success (" + deleteCount + " CRLs deleted)");

            return deleteCount;

        } catch( Exception e) {
            throw new CRLStoreException("Error when clearing the CRL store", e);
        } finally {
            if( isNeedUpdate ) {
                try {
                    // Save the XML descriptor file to the disk
                    descriptorFile.save();

                } catch( Exception ex) {
                    // Do not throw this exception, just trace it
                    log.error("Cannot update the descriptor file", ex);
                }
            }
        }
    }

    /**
     * Get the list of CRLs matching the specified selector options,
     * or all CRLs if the selector object is null.
     * If you use method while the method {@link CRLStore#updateCRLs(CRLInfoSelector, List)}
     * is running in other thread, the return value is undefined.
     *
     * @param crlInfoSelector the CRL information selector object
     * @return a collection of CRL store information object
     * @throws CRLStoreException if an error occurs
     */
    public Collection<CRLInfo> getCRLs(CRLInfoSelector crlInfoSelector) throws CRLStoreException {
        log.debug("Trying to get CRLs from the CRL store: " + descriptorFile.getFile().getAbsolutePath());
        try {
            Collection<CRLInfo> crlList;
            List<CRLInfoType> list = descriptorFile.getRoot().getCRLInfos();
            // With no selector, every entry, archived ones included, is returned. The list is new
            // but holds the live entries, so changing them changes the store's in-memory
            // descriptor.
            if( crlInfoSelector == null ) {
                // Return all CRLs
                crlList = new ArrayList<CRLInfo>(list);

            } else {
                // Return only CRLs that match filtering options
                crlList = new ArrayList<CRLInfo>();
                for( CRLInfoType crlInfo : list) {
                    if( crlInfoSelector.match( crlInfo )) {
                        crlList.add(crlInfo);
                    }
                }
            }

            log.debug(crlList.size() + " CRL(s) found");
            return crlList;

        } catch( Exception ex) {
            throw new CRLStoreException("Error when getting CRL from the CRL store", ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    public int size() {
        // Counts every in-memory entry, archived ones included.
        return descriptorFile.getRoot().getCRLInfos().size();
    }

    /**
     * Update a CRL in the CRL store
     * 
     * @param crlInfo CRL information object
     * @param crlFetcherList list of CRL fetchers
     * @return updated CRL information object; null if not updated
     * @throws CRLStoreException if an error occurs
     */
    public CRLInfo updateCRL(CRLInfo crlInfo, List<CRLFetcher> crlFetcherList) throws CRLStoreException {
        log.debug("Trying to update a CRL in the CRL store: " + descriptorFile.getFile().getAbsolutePath());
        // Archived input returns null before the fetcher list is checked, so an empty fetcher list
        // is not rejected in that case.
        if( crlInfo.isArchived() ) {
            // The archive CRL cannot be updated
            log.debug("Archive CRL cannot be updated");
            return null;
        }

        // Sort crlFetchers by priority
        List<CRLFetcher> orderedFetcherList = CRLUtils.sortCRLFetchers(crlFetcherList);
        if( orderedFetcherList.size() == 0) {
            throw new IllegalArgumentException("crlFetcherList argument is empty");
        }

        // Signals the XML descriptor file has been updated
        boolean isNeedUpdate = false;

        try {
            // Init CRL info selector object
            CRLInfoSelector crlInfoSelector = new CRLInfoSelector();
            crlInfoSelector.setDistributionPointURIs(crlInfo.getDistributionPointURIs());
            // Matching is limited to non-archived entries, consistent with the early return above.
            crlInfoSelector.setArchived(Boolean.FALSE);
            crlInfoSelector.addIssuerPrincipal(new X500Principal(crlInfo.getIssuer()));

            // Search in the store if the CRL is already present
            for( CRLInfoType currentCRLInfo : descriptorFile.getRoot().getCRLInfos()) {
                // A matching entry that was not updated is skipped and the search continues. Only
                // the first entry actually updated is returned; null means none changed.
                if( crlInfoSelector.match( currentCRLInfo )) {

                    // Try to update retrieve CRL
                    boolean isUpdated = CRLLocalStoreUtils.updateCRLInfo(storeParameters, currentCRLInfo, orderedFetcherList);
                    if( isUpdated ) {
                        isNeedUpdate = true;

                        // Add URI to the retrieve CRL
                        CRLLocalStoreUtils.addURItoCRLInfo(currentCRLInfo, crlInfo.getDistributionPointURIs());

                        return currentCRLInfo;
                    }                    
                }
            }

            return null;

        } catch( Exception ex) {
            throw new CRLStoreException("Error when updating the CRL in the CRL store");

        } finally {
            if( isNeedUpdate) {
                try {
                    // Save the XML descriptor file to the disk
                    descriptorFile.save();

                } catch( Exception ex) {
                    // Do not throw this exception, just trace it
                    log.error("Cannot update the descriptor file", ex);
                }
            }
        }    	
    }

    /**
     * Update the CRL store by fetching the remote CRLs according to the filtering selector option. 
     *
     * @param crlInfoSelector the CRL information selector object
     * @param crlFetcherList list of CRL fetchers
     * @return a collection of updated CRL information objects 
     * @throws CRLStoreException if an error occurs
     */
    public Collection<CRLInfo> updateCRLs(CRLInfoSelector crlInfoSelector, List<CRLFetcher> crlFetcherList) throws CRLStoreException {
        log.debug("Trying to update the CRL store: " + descriptorFile.getFile().getAbsolutePath());

        // Sort crlFetchers by priority
        List<CRLFetcher> orderedFetcherList = CRLUtils.sortCRLFetchers(crlFetcherList);
        if( orderedFetcherList.size() == 0) {
            throw new IllegalArgumentException("crlFetcherList argument is empty");
        }

        try {
            // Contain the list of updated CRL
            Collection<CRLInfo> updatedCRLList = new ArrayList<CRLInfo>();

            // Signals the XML descriptor file has been updated
            boolean isNeedUpdate = false;

            try {
                // Iterate over CRLInfos object
                List<CRLInfoType> list = descriptorFile.getRoot().getCRLInfos();
                // A null selector means every non-archived entry is tried. Each update is
                // independent, and the descriptor is saved once after the loop.
                for( CRLInfoType crlInfo : list) {
                    // Check if the selector option is set and contain the CRL information
                    if( crlInfoSelector != null && !crlInfoSelector.match( crlInfo )) {
                        // Not a valid CRL
                        continue;
                    }
                    // Ignore all archived CRLs
                    if( crlInfo.isArchived()) {
                        continue;
                    }

                    log.debug("Trying to update CRL: " + crlInfo.getFilePath());

                    // Update the CRL
                    boolean isUpdated = CRLLocalStoreUtils.updateCRLInfo(storeParameters, crlInfo, orderedFetcherList);
                    if( isUpdated ) {
                        log.debug("CRL updated with success");
                        // Add this CRL informations to the returned list
                        updatedCRLList.add(crlInfo);
                        isNeedUpdate = true;
                    }
                }

                log.debug(updatedCRLList.size() + " CRL(s) updated");
                return updatedCRLList;

            } finally {
                // This save runs before the outer catch wraps an error, so entries updated before
                // a failure are still written.
                if( isNeedUpdate) {
                    try {
                        // Save the XML descriptor file to the disk
                        descriptorFile.save();

                    } catch( Exception ex) {
                        // Do not throw this exception, just trace it
                        log.error("Cannot update the descriptor file", ex);
                    }
                }
            }

        } catch( Exception ex) {
            throw new CRLStoreException("Error when updating the CRL store");
        }
    }

}
