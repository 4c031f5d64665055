/*
 * Settings for an OCSP revocation check, added to the shared revocation parameters. They cover
 * where responses come from (given responses, stores and requestors), which CAs may issue
 * responder certificates, which responder URLs to use, the nonce flags, and how downloaded
 * responses are kept. Both constructors set the same defaults: empty collections, a nonce included
 * but not validated, and responder URLs read from the certificate. Collection setters turn null
 * into an empty collection and adders skip null, so these collections never become null. Getters
 * return the live collections, so changes made through them change these parameters.
 */
package com.tordafen.cert.validator.ocsp;

import com.tordafen.cert.validator.RevocationCheckerParameters;
import com.tordafen.cert.validator.crl.AddDownloadedRevocationDataToStoreType;
import com.tordafen.cert.validator.ocsp.store.OCSPStore;

import java.security.cert.PKIXParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bouncycastle.ocsp.OCSPResp;

public class OCSPCheckerParameters extends RevocationCheckerParameters {
	
	private Collection<OCSPResp> ocspResponses;
	private List<OCSPStore> ocspStores;
	private List<OCSPRequestor> ocspRequestors;
	private Set<X509Certificate> trustedResponderCAs;
	private List<String> responderURLs;
	private boolean includeNonce;
	private boolean validateNonce;
	private boolean useResponderURLFromCertificate;
	
	/**
	 * Never negative, because the setter stores any value of zero or less as 0.
	 */
	private long downloadedOCSPResponsesMaxSizePermitted = 0L;
	private OCSPStore ocspStoreForDownloadedOCSPResponses;
	/**
	 * Defaults to ONLY_VERIFIED, and the setter ignores null, so this always holds a value.
	 */
	private AddDownloadedRevocationDataToStoreType addDownloadedOCSPResponsesToStoreType = AddDownloadedRevocationDataToStoreType.ONLY_VERIFIED;
	
	public OCSPCheckerParameters() {
		super();
		this.ocspResponses = new ArrayList<OCSPResp>();
		this.ocspStores = new ArrayList<OCSPStore>();
		this.ocspRequestors = new ArrayList<OCSPRequestor>();
		this.trustedResponderCAs = new HashSet<X509Certificate>();
		this.responderURLs = new ArrayList<String>();
		this.includeNonce = true;
		this.validateNonce = false;
		this.useResponderURLFromCertificate = true;
	}
	
	/**
	 * Same defaults as the no-argument constructor; only the base constructor receives the given
	 * PKIX parameters.
	 */
	public OCSPCheckerParameters(PKIXParameters pkixParams) {
		super(pkixParams);
		this.ocspResponses = new ArrayList<OCSPResp>();
		this.ocspStores = new ArrayList<OCSPStore>();
		this.ocspRequestors = new ArrayList<OCSPRequestor>();
		this.trustedResponderCAs = new HashSet<X509Certificate>();
		this.responderURLs = new ArrayList<String>();
		this.includeNonce = true;
		this.validateNonce = false;
		this.useResponderURLFromCertificate = true;
	}
	
	/**
	 * Each collection is copied into a new one, so adding to the copy's lists or set leaves this
	 * object unchanged. The elements are shared, not copied. Fields not reassigned here keep
	 * whatever super.clone gave the copy.
	 */
	@Override
	public Object clone() {
		OCSPCheckerParameters copy = (OCSPCheckerParameters)super.clone();
		
		copy.ocspResponses = new ArrayList<OCSPResp>(this.ocspResponses);
		copy.ocspStores = new ArrayList<OCSPStore>(this.ocspStores);
		copy.ocspRequestors = new ArrayList<OCSPRequestor>(this.ocspRequestors);
		copy.trustedResponderCAs = new HashSet<X509Certificate>(this.trustedResponderCAs);
		copy.responderURLs = new ArrayList<String>(this.responderURLs);
		copy.includeNonce = this.includeNonce;
		copy.validateNonce = this.validateNonce;
		copy.useResponderURLFromCertificate = this.useResponderURLFromCertificate;
		
		return copy;
	}
	
	public Collection<OCSPResp>	getOCSPResponses() {
		return this.ocspResponses;
	}
	
	public void addOCSPResponse(OCSPResp ocspResponse) {
		if (ocspResponse != null) {
			this.ocspResponses.add(ocspResponse);
		}
	}
	
	/**
	 * Keeps the caller's collection itself, not a copy, so later changes by the caller show up
	 * here.
	 */
	public void setOCSPResponses(Collection<OCSPResp> ocspResponseStore) {
		if (ocspResponseStore == null) {
			this.ocspResponses = new ArrayList<OCSPResp>();
		} else {
			this.ocspResponses = ocspResponseStore;
		}
	}

	public List<OCSPStore> getOCSPStores() {
		return ocspStores;
	}

	public void setOCSPStores(List<OCSPStore> ocspStores) {
		if (ocspStores == null) {
			this.ocspStores = new ArrayList<OCSPStore>();
		} else {
			this.ocspStores = ocspStores;
		}
	}
	
	public void addOCSPStore(OCSPStore ocspStore) {
		if (ocspStore != null) {
			this.ocspStores.add(ocspStore);
		}
	}

	public List<OCSPRequestor> getOCSPRequestors() {
		return ocspRequestors;
	}

	public void addOCSPRequestor(OCSPRequestor ocspRequestor) {
		if (ocspRequestor != null) {
			this.ocspRequestors.add(ocspRequestor);
		}
	}

	public Set<X509Certificate> getTrustedResponderCAs() {
		return trustedResponderCAs;
	}

	public void setTrustedResponderCAs(Set<X509Certificate> trustedResponderCAs) {
		if (trustedResponderCAs == null) {
			this.trustedResponderCAs = new HashSet<X509Certificate>();
		} else {
			this.trustedResponderCAs = trustedResponderCAs;
		}
	}
	
	/**
	 * Uses a HashSet, so adding a certificate with the same encoding again has no effect.
	 */
	public void addTrustedResponderCAs(X509Certificate certificate) {
		if (certificate != null) {
			this.trustedResponderCAs.add(certificate);
		}
	}

	public List<String> getResponderURLs() {
		return responderURLs;
	}

	/**
	 * Keeps the given list as it is, so duplicates in it stay; only addResponderURL filters them
	 * out.
	 */
	public void setResponderURLs(List<String> responderURLs) {
		if (responderURLs == null) {
			this.responderURLs = new ArrayList<String>();
		} else {
			this.responderURLs = responderURLs;
		}
	}
	
	public void addResponderURL(String responderURL) {
		// The contains check skips repeats, so the list keeps first-added order without
		// duplicates.
		if (responderURL != null && !this.responderURLs.contains(responderURL)) {
			this.responderURLs.add(responderURL);
		}
	}
	
	public boolean isIncludeNonce() {
		return this.includeNonce;
	}
	
	public void setIncludeNonce(boolean includeNonce) {
		this.includeNonce = includeNonce;
	}

	public boolean isValidateNonce() {
		return validateNonce;
	}

	public void setValidateNonce(boolean validateNonce) {
		this.validateNonce = validateNonce;
	}

	public boolean isUseResponderURLFromCertificate() {
		return useResponderURLFromCertificate;
	}

	public void setUseResponderURLFromCertificate(boolean useResponderURLFromCertificate) {
		this.useResponderURLFromCertificate = useResponderURLFromCertificate;
	}

	public long getDownloadedOCSPResponsesMaxSizePermitted() {
		return downloadedOCSPResponsesMaxSizePermitted;
	}

	public void setDownloadedOCSPResponsesMaxSizePermitted(long downloadedOCSPResponsesMaxSizePermitted) {
		// For example, -5 and 0 both store 0, while 1024 is kept as given.
		if (downloadedOCSPResponsesMaxSizePermitted <= 0) {
			this.downloadedOCSPResponsesMaxSizePermitted = 0;
		} else {
			this.downloadedOCSPResponsesMaxSizePermitted = downloadedOCSPResponsesMaxSizePermitted;
		}
	}

	public OCSPStore getOCSPStoreForDownloadedOCSPResponses() {
		return ocspStoreForDownloadedOCSPResponses;
	}

	/**
	 * Unlike the collection setters, null is stored as given, so this store may be null.
	 */
	public void setOCSPStoreForDownloadedOCSPResponses(OCSPStore ocspStoreForDownloadedOCSPResponses) {
		this.ocspStoreForDownloadedOCSPResponses = ocspStoreForDownloadedOCSPResponses;
	}

	public AddDownloadedRevocationDataToStoreType getAddDownloadedOCSPResponsesToStoreType() {
		return addDownloadedOCSPResponsesToStoreType;
	}

	public void setAddDownloadedOCSPResponsesToStoreType(AddDownloadedRevocationDataToStoreType addDownloadedOCSPResponsesToStoreType) {
		// Null keeps the previous value rather than clearing it.
		if (addDownloadedOCSPResponsesToStoreType != null) {
			this.addDownloadedOCSPResponsesToStoreType = addDownloadedOCSPResponsesToStoreType;
		}
	}
}
