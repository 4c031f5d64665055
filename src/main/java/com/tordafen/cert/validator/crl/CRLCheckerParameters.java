/*
 * Adds CRL settings to the shared revocation parameters: CRL stores, fetchers, distribution
 * points, whether to use the certificate's own distribution points, a download size limit, a store
 * for downloaded CRLs, and when downloaded CRLs are added to it. The collection setters copy their
 * argument and turn null into an empty list. getCRLFetchers and getCRLDistributionPoints return
 * read-only snapshots, while getCRLStores returns the live list. clone copies the base containers
 * and then gives the copy its own CRL lists.
 */
package com.tordafen.cert.validator.crl;

import com.tordafen.cert.validator.RevocationCheckerParameters;
import com.tordafen.cert.validator.crl.fetcher.CRLFetcher;
import com.tordafen.cert.validator.crl.store.CRLStore;

import java.security.cert.PKIXParameters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CRLCheckerParameters extends RevocationCheckerParameters
{
    /**
     * List of CRLStores to use to find CRLs.
     */
    private List<CRLStore> crlStores = new ArrayList<>();
    
    /**
     * List of CRLFetcher to use to fetch crl from urls indicated in 
     * CRLDistributionPoints.
     */
    private List<CRLFetcher> crlFetchers = new ArrayList<>();
    
    /**
     * List of CRLDistributionPoint taken from the CRLDistributionPoints 
     * certificate extension or added externally.
     */
    private List<CRLDistributionPoint> crlDistributionPoints = new ArrayList<>();
    
    /**
     * Indicates whether CRLDistributionPoints taken from the certificate 
     * should be used or not. 
     */
    private boolean useCRLDPFromCertificate = true;
    
    /**
     * Max allowed size for the CRLs downloaded from remote URLs.
     */
    private long downloadedCRLMaxSizePermitted = 0; 
    
    /**
     * CRLStore for CRLs downloaded from remote URLs. 
     */
    private CRLStore crlStoreForDownloadedCRLs;
    
    /**
     * Starts as ONLY_VERIFIED; the setter ignores null, so this field is never null.
     */
    private AddDownloadedRevocationDataToStoreType addDownloadedCRLToStoreType = AddDownloadedRevocationDataToStoreType.ONLY_VERIFIED;
    
    
    public CRLCheckerParameters()
    {
    }
    
    /**
     * Fills only the base fields from PKIXParameters; the CRL fields keep their initial values.
     */
    public CRLCheckerParameters(PKIXParameters pkixParams)
    {
        super(pkixParams);
    }
    
    public Object clone()
    {
        // The cast works because Object.clone keeps the runtime class.
        CRLCheckerParameters copy = (CRLCheckerParameters)super.clone();
        copy.crlStores = new ArrayList<>(crlStores);
        copy.crlFetchers = new ArrayList<>(crlFetchers);
        copy.crlDistributionPoints = new ArrayList<>(crlDistributionPoints);
        copy.useCRLDPFromCertificate = useCRLDPFromCertificate;
        copy.downloadedCRLMaxSizePermitted = downloadedCRLMaxSizePermitted;
        // The store object is shared, not copied, so both objects write downloaded CRLs to the
        // same store.
        copy.crlStoreForDownloadedCRLs = crlStoreForDownloadedCRLs;
        copy.addDownloadedCRLToStoreType = addDownloadedCRLToStoreType;
        return copy;
    }
    
    
    public List<CRLStore> getCRLStores() {
        // Live list, unlike the snapshots that the fetcher and distribution point getters return.
        return crlStores;
    }

    public void addCRLStore(CRLStore crlStore) {
        if (crlStore!= null) this.crlStores.add(crlStore);
    }
    
    public void setCRLStores(List<CRLStore> crlStores) {
        if (crlStores == null) this.crlStores = new ArrayList<>();
        else this.crlStores = new ArrayList<>(crlStores);
    }

    
    public void addCRLFetcher(CRLFetcher crlFetcher) {
        if (crlFetcher != null) crlFetchers.add(crlFetcher);
    }

    public List<CRLFetcher> getCRLFetchers() {
        // The snapshot does not follow later additions, and changing it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(new ArrayList<>(this.crlFetchers));
    }

    public void setCRLFetchers(List<CRLFetcher> crlFetchers) {
        if (crlFetchers == null) this.crlFetchers = new ArrayList<>();
        else this.crlFetchers = new ArrayList<>(crlFetchers);
    }
    

    public void addCRLDistributionPoint(CRLDistributionPoint crlDistributionPoint) {
        if (crlDistributionPoint != null) this.crlDistributionPoints.add(crlDistributionPoint);
    }

    public List<CRLDistributionPoint> getCRLDistributionPoints() {
        // Snapshot as in getCRLFetchers; use addCRLDistributionPoint or setCRLDistributionPoints
        // to change the list.
        return Collections.unmodifiableList(new ArrayList<>(this.crlDistributionPoints));
    }

    public void setCRLDistributionPoints(List<CRLDistributionPoint> crlDistributionPoints) {
        if (crlDistributionPoints == null) this.crlDistributionPoints = new ArrayList<>();
        else this.crlDistributionPoints = new ArrayList<>(crlDistributionPoints);
    }

    public boolean isUseCRLDPFromCertificate() {
        return useCRLDPFromCertificate;
    }

    public void setUseCRLDPFromCertificate(boolean useCRLDPFromCertificate) {
        this.useCRLDPFromCertificate = useCRLDPFromCertificate;
    }

     public long getDownloadedCRLMaxSizePermitted() {
        return downloadedCRLMaxSizePermitted;
    }

    public void setDownloadedCRLMaxSizePermitted(long downloadedCRLMaxSizePermitted) {
        // Zero and negative values both give 0; for example, -5 is stored as 0, the same as the
        // default.
        if (downloadedCRLMaxSizePermitted <= 0) this.downloadedCRLMaxSizePermitted = 0;
        else this.downloadedCRLMaxSizePermitted = downloadedCRLMaxSizePermitted;
    }

    public CRLStore getCRLStoreForDownloadedCRLs() {
        return crlStoreForDownloadedCRLs;
    }

    public void setCRLStoreForDownloadedCRLs(CRLStore crlStoreForDownloadedCRLs) {
        // Null is accepted and clears the store.
        this.crlStoreForDownloadedCRLs = crlStoreForDownloadedCRLs;
    }

    public AddDownloadedRevocationDataToStoreType getAddDownloadedCRLToStoreType() {
        return addDownloadedCRLToStoreType;
    }

    public void setAddDownloadedCRLToStoreType(AddDownloadedRevocationDataToStoreType addDownloadedCRLToStoreType) {
        // Null is ignored and the previous type is kept.
        if (addDownloadedCRLToStoreType != null)
            this.addDownloadedCRLToStoreType = addDownloadedCRLToStoreType;
    }
}
