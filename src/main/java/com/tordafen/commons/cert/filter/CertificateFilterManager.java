/*
 * Accepts a certificate or path only when every configured kind of filter agrees. Single filters
 * (key usage, qualified, trust) are skipped when null and sets are skipped when empty, so a fresh
 * manager matches everything. Within each set one matching member is enough. Filters run in a
 * fixed order and the first rejection returns false at once, so later filters, and any exceptions
 * they would throw, are never reached.
 */
package com.tordafen.commons.cert.filter;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CertificateFilterManager{
	
	private Set signerCertificateFilterSet = new HashSet();
	/**
	 * IssuerAndSerialNumberFilter does not override equals, so adding the same issuer and serial
	 * twice stores two entries, which only costs an extra check.
	 */
	private Set issuerAndSerialNumberFilterSet = new HashSet();
	private KeyUsageFilter keyUsageFilter;
	private TrustCertificateFilter trustCertificateFilter;
	private Set certificatePolicyFilterSet = new HashSet();
	private QualifiedCertificateFilter qcCertificateFilter;
	
	public Set getSignerCertificateFilterSet() {
		return signerCertificateFilterSet;
	}
	/**
	 * Replaces the set outright; match casts each member to SignerCertificateFilter, so a set
	 * holding another type fails with ClassCastException when matched.
	 */
	public void setSignerCertificateFilterSet(Set signerCertificateFilterSet) {
		this.signerCertificateFilterSet = signerCertificateFilterSet;
	}
	public void addSignerCertificateFilter(byte[] sha1CertDigest){
		signerCertificateFilterSet.add(new SignerCertificateFilter(sha1CertDigest));
	}
	public Set getIssuerAndSerialNumberFilterSet() {
		return issuerAndSerialNumberFilterSet;
	}
	public void setIssuerAndSerialNumberFilterSet(
			Set issuerAndSerialNumberFilterSet) {
		this.issuerAndSerialNumberFilterSet = issuerAndSerialNumberFilterSet;
	}
	/**
	 * Builds a level-0 filter, which compares the first certificate only and so also works through
	 * the single-certificate match.
	 */
	public void addIssuerAndSerialNumberFilter(String issuerDN, BigInteger serialNumber){
		issuerAndSerialNumberFilterSet.add(new IssuerAndSerialNumberFilter(issuerDN, serialNumber));
	}
	public KeyUsageFilter getKeyUsageFilter() {
		return keyUsageFilter;
	}
	public void setKeyUsageFilter(KeyUsageFilter keyUsageFilter) {
		this.keyUsageFilter = keyUsageFilter;
	}
	public QualifiedCertificateFilter getQualifiedCertificateFilter() {
		return qcCertificateFilter;
	}
	public void setQualifiedCertificateFilter(QualifiedCertificateFilter qcCertificateFilter) {
		this.qcCertificateFilter = qcCertificateFilter;
	}
	public TrustCertificateFilter getTrustCertificateFilter() {
		return trustCertificateFilter;
	}
	public void setTrustCertificateFilter(
			TrustCertificateFilter trustCertificateFilter) {
		this.trustCertificateFilter = trustCertificateFilter;
	}
	public Set getCertificatePolicyFilterSet() {
		return certificatePolicyFilterSet;
	}
	public void setCertificatePolicyFilterSet(Set certificatePolicyFilterSet) {
		this.certificatePolicyFilterSet = certificatePolicyFilterSet;
	}
	/**
	 * Adds one policy filter; policies in the set are alternatives, not all required.
	 */
	public void addCertificatePolicyFilterSet(CertificatePolicyFilter certificatePolicyFilter){
		certificatePolicyFilterSet.add(certificatePolicyFilter);
	}
	
	
	/**
	 * A member of the issuer-and-serial set built with a non-zero level throws
	 * CertificateFilterException here instead of being skipped.
	 */
	public boolean match(X509Certificate certificate) throws CertificateFilterException {
		if(keyUsageFilter!=null){
			if(!keyUsageFilter.match(certificate)) return false;
		}
		if(qcCertificateFilter!=null){
			if(!qcCertificateFilter.match(certificate)) return false;
		}
		// Members are ORed: filters for serials 5 and 7 accept a certificate with serial 5 if its
		// issuer also matches. An exception from a member stops the loop and propagates even if a
		// later member would match.
		if(issuerAndSerialNumberFilterSet.size()>0){
			boolean isMatch=false;
			for(Iterator it=issuerAndSerialNumberFilterSet.iterator();it.hasNext();){
				IssuerAndSerialNumberFilter issuerAndSerialNumberFilter=(IssuerAndSerialNumberFilter)it.next();
				if(issuerAndSerialNumberFilter.match(certificate)) {
					isMatch=true;
					break;
				}
			}
			if(!isMatch) return false;
		}
		if(signerCertificateFilterSet.size()>0){
			boolean isMatch=false;
			for(Iterator it=signerCertificateFilterSet.iterator();it.hasNext();){
				SignerCertificateFilter signerCertificateFilter=(SignerCertificateFilter)it.next();
				if(signerCertificateFilter.match(certificate)) {
					isMatch=true;
					break;
				}
			}
			if(!isMatch) return false;
		}
		if(trustCertificateFilter!=null){
			if(!trustCertificateFilter.match(certificate)) return false;
		}
		if(certificatePolicyFilterSet.size()>0){
			boolean isMatch=false;
			for(Iterator it=certificatePolicyFilterSet.iterator();it.hasNext();){
				CertificatePolicyFilter certificatePolicyFilter=(CertificatePolicyFilter)it.next();
				if(certificatePolicyFilter.match(certificate)) {
					isMatch=true;
					break;
				}
			}
			if(!isMatch) return false;
		}
		
		return true;
	}
	
	/**
	 * Same order and rules as the single-certificate match, but with the whole path; key usage,
	 * qualified and policy filters still check only element 0, via AbstractCertificateFilter.
	 */
	public boolean match(X509Certificate[] certificate) throws CertificateFilterException {
		if(keyUsageFilter!=null){
			if(!keyUsageFilter.match(certificate)) return false;
		}
		if(qcCertificateFilter!=null){
			if(!qcCertificateFilter.match(certificate)) return false;
		}
		// Here a non-zero-level issuer-and-serial filter does not throw; it inspects the
		// certificate at its level, or every level when the level is -1.
		if(issuerAndSerialNumberFilterSet.size()>0){
			boolean isMatch=false;
			for(Iterator it=issuerAndSerialNumberFilterSet.iterator();it.hasNext();){
				IssuerAndSerialNumberFilter issuerAndSerialNumberFilter=(IssuerAndSerialNumberFilter)it.next();
				if(issuerAndSerialNumberFilter.match(certificate)) {
					isMatch=true;
					break;
				}
			}
			if(!isMatch) return false;
		}
		if(signerCertificateFilterSet.size()>0){
			boolean isMatch=false;
			for(Iterator it=signerCertificateFilterSet.iterator();it.hasNext();){
				SignerCertificateFilter signerCertificateFilter=(SignerCertificateFilter)it.next();
				if(signerCertificateFilter.match(certificate)) {
					isMatch=true;
					break;
				}
			}
			if(!isMatch) return false;
		}
		if(trustCertificateFilter!=null){
			if(!trustCertificateFilter.match(certificate)) return false;
		}
		if(certificatePolicyFilterSet.size()>0){
			boolean isMatch=false;
			for(Iterator it=certificatePolicyFilterSet.iterator();it.hasNext();){
				CertificatePolicyFilter certificatePolicyFilter=(CertificatePolicyFilter)it.next();
				if(certificatePolicyFilter.match(certificate)) {
					isMatch=true;
					break;
				}
			}
			if(!isMatch) return false;
		}
		
		return true;
	}

}
