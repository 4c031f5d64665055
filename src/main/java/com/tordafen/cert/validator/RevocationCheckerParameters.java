/*
 * Holds the settings shared by revocation checkers, plus a collection that gathers per-certificate
 * results. The settings are the cert stores, validation time, signature provider, validity model,
 * grace and tolerance periods, issuer-checker configs and excluded certificates. It can be seeded
 * from a PKIXParameters, which supplies the date, provider and cert stores, and the validity model
 * when the argument is an ExtendedPKIXParameters. Getters hand out the live collections, and the
 * collection setters turn null into a new empty container. Only setCertStores copies its argument;
 * the other collection setters keep the caller's collection, so the caller's later edits show up
 * here.
 */
package com.tordafen.cert.validator;

import java.security.cert.CertStore;
import java.security.cert.PKIXParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bouncycastle.x509.ExtendedPKIXParameters;

public abstract class RevocationCheckerParameters implements Cloneable
{
    /**
     * List of CertStores to use to find certificates and CRLs.
     */
    private List<CertStore> certStores;
    
    /**
     * Time to use during all extended checks.
     */
    private Date validationTime;
    
    /**
     * Signature provider to use.
     */
    private String provider;

    /**
     * Validity model to use.
     */
    private int certPathValidityModel;
    
    /**
     * The grace period.
     */
    private long gracePeriod;
    
    /**
     * The tolerance period.
     */
    private long tolerancePeriod;
    
    
    /**
     * List of RevocationCheckerConfig entries; the setter stores the passed list itself, not a
     * copy.
     */
    private List<RevocationCheckerConfig> revInfoIssuerCheckerConfigs;

    /**
     * Contains the excluded certificates.
     */
    private Set<X509Certificate> excludedCertificates;
            
    /**
     * Contains all results for certificates checked for revocation.
     */
    private Collection<RevocationCheckerResult> certRevocationCheckerResults;
    
    /**
     * Validity model 0, grace period 0 and tolerance period 600000; validationTime and provider
     * stay null until set or taken from PKIXParameters.
     */
    public RevocationCheckerParameters()
    {
        this.certStores = new ArrayList<>();
        this.certPathValidityModel = 0;
        this.gracePeriod = 0L;
        this.tolerancePeriod = 600000L;
        this.revInfoIssuerCheckerConfigs = new ArrayList<>();
        this.excludedCertificates = new HashSet<X509Certificate>();
        this.certRevocationCheckerResults = new ArrayList<>();
    }
    
    public RevocationCheckerParameters(PKIXParameters pkixParameters)
    {
        // Runs the default constructor first, so the grace period, tolerance period and empty
        // collections keep their defaults when PKIXParameters has no value for them.
        this();
        
        this.validationTime = pkixParameters.getDate();
        this.provider = pkixParameters.getSigProvider();
        // Copies the store list, so adding stores here does not change the PKIXParameters.
        this.certStores = new ArrayList<>(pkixParameters.getCertStores());
        if (pkixParameters instanceof ExtendedPKIXParameters)
        {
            ExtendedPKIXParameters extParams = (ExtendedPKIXParameters)pkixParameters;
            // For a plain PKIXParameters this is skipped and the validity model stays 0.
            this.certPathValidityModel = extParams.getValidityModel();
        }
    }
    
    /**
     * super.clone gives a shallow copy, and the steps below give the copy its own containers and
     * Date. Elements such as certificates and results are still shared. Subclasses call this
     * first, then replace their own containers.
     */
    public Object clone()
    {
        try 
        {
            RevocationCheckerParameters copy = (RevocationCheckerParameters)super.clone();
            
            // A new Date is needed because Date is mutable; otherwise setTime on one object would
            // move the other's validation time.
            if (this.validationTime != null) copy.validationTime = (Date)this.validationTime.clone();
            copy.provider = this.provider;
            copy.certStores = new ArrayList<>(this.certStores);
            copy.certPathValidityModel = this.certPathValidityModel;
            copy.gracePeriod = this.gracePeriod;
            copy.tolerancePeriod = this.tolerancePeriod;
            copy.revInfoIssuerCheckerConfigs = new ArrayList<>(this.revInfoIssuerCheckerConfigs);
            copy.excludedCertificates = new HashSet<X509Certificate>(this.excludedCertificates);
            // New list, so results added while using the clone do not appear in the original's
            // results.
            copy.certRevocationCheckerResults = new ArrayList<>(this.certRevocationCheckerResults);
                           
            return copy;
        } 
        catch (CloneNotSupportedException e) 
        {
            // Cannot happen while this class implements Cloneable, so it is reported as an
            // internal error rather than a checked exception.
            throw new InternalError(e.toString());
        }
    }
        
    
    /**
     * Returns the stored Date itself, so changing it changes these parameters.
     */
    public Date getValidationTime() {
       return validationTime; 
    }

    public void setValidationTime(Date validationTime) {
        this.validationTime = validationTime;
    }
    
    /**
     * Returns the Signature provider.
     */
    public String getProvider() {
        return provider;
    }
    
    /**
     * Sets the Signature provider.
     */
    public void setProvider(String provider) {
        this.provider = provider;
    }
    
    public List<CertStore> getCertStores() {
        // Live list: stores added through it are seen by the checker.
        return certStores;
    }

    public void setCertStores(List<CertStore> certStores) {
        // Null gives an empty list; otherwise the copy isolates this object from later changes to
        // the argument.
        if (certStores == null) this.certStores = new ArrayList<>();
        else this.certStores = new ArrayList<>(certStores);
    }
    
    public void addCertStore(CertStore certStore) {
        // Null stores are ignored, so the list never holds null from this path.
        if (certStore != null) certStores.add(certStore);
    }
    
    public int getCertPathValidityModel() {
        return certPathValidityModel;
    }

    public void setCertPathValidityModel(int certPathValidityModel) {
        this.certPathValidityModel = certPathValidityModel;
    }
    
    /**
     * @return The grace period.
     */
    public long getGracePeriod() {
        return gracePeriod;
    }

    /**
     * Sets the grace period.
     */
    public void setGracePeriod(long gracePeriod) {
        this.gracePeriod = gracePeriod;
    }
    
    
    /**
     * @return The tolerance period.
     */
    public long getTolerancePeriod() {
        return tolerancePeriod;
    }
    
    /**
     * Sets the tolerance period.
     */
    public void setTolerancePeriod(long tolerancePeriod) {
        this.tolerancePeriod = tolerancePeriod;
    }
    
    
    public List<RevocationCheckerConfig> getRevInfoIssuerCheckerConfigs() {
        return revInfoIssuerCheckerConfigs;
    }

    public void setRevInfoIssuerCheckerConfigs(List<RevocationCheckerConfig> revInfoIssuerCheckerConfigs) {
        // Unlike setCertStores, a non-null list is kept as is and not copied.
        if (revInfoIssuerCheckerConfigs == null) this.revInfoIssuerCheckerConfigs = new ArrayList<>();
        else this.revInfoIssuerCheckerConfigs = revInfoIssuerCheckerConfigs;
    }
    
    
    

    /**
     * Returns the set with the excluded certificates.
     *
     * @return the set with the excluded certificates
     */
    public Set<X509Certificate> getExcludedCertificates() {
        return excludedCertificates;
    }

    /**
     * Sets the excluded certificates.
     *
     * @param excludedCertificates A Set of X509Certificate objects, or <code>null</code>
     * for an empty set
     */
    public void setExcludedCertificates(Set<X509Certificate> excludedCertificates) {
        // A non-null set is stored as is, not copied.
        if (excludedCertificates == null) this.excludedCertificates = new HashSet<>();
        else this.excludedCertificates = excludedCertificates;
    }
    
    public void addExcludedCertificate(X509Certificate excludedCert)
    {
        // Null certificates are dropped silently.
        if (excludedCert != null) excludedCertificates.add(excludedCert);
    }
    
    public boolean removeExcludedCertificate(X509Certificate excludedCert)
    {
        if (excludedCert == null) return false;
        
        // True only if the set held an equal certificate; null returns false before the set is
        // touched.
        return excludedCertificates.remove(excludedCert);
    }
    
    
    public Collection<RevocationCheckerResult> getCertRevocationCheckerResults() {
        // Live collection that checkers append to through addCertRevocationCheckerResult.
        return certRevocationCheckerResults;
    }

    public void setCertRevocationCheckerResults(Collection<RevocationCheckerResult> certRevocationCheckerResults) {
        if (certRevocationCheckerResults == null) this.certRevocationCheckerResults = new ArrayList<>();
        else this.certRevocationCheckerResults = certRevocationCheckerResults;
    }
    
    public void addCertRevocationCheckerResult(RevocationCheckerResult certRevocationCheckerResult) {
        if (certRevocationCheckerResult != null) certRevocationCheckerResults.add(certRevocationCheckerResult);
    }
}
