/*
 * Mutable holder of the settings that BasicCertPathValidator reads when building validation
 * parameters. The collection setters replace null with a new empty list, so the collection getters
 * never return null. The stores, proxy and provider may stay null. Lists passed in are kept by
 * reference, not copied.
 */
package com.tordafen.cert.validator.utils;

import com.tordafen.cert.validator.crl.store.CRLStore;
import com.tordafen.cert.validator.ocsp.store.OCSPStore;

import java.net.Proxy;
import java.security.cert.PKIXCertPathChecker;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bouncycastle.ocsp.OCSPResp;

public class BasicCertPathValidatorParameters {

	/**
	 * The two timeouts go unchanged to the HTTP OCSP requestor and to both CRL fetchers; they
	 * default to 0 when never set.
	 */
	private int connectionTimeout;
	private int readTimeout;
	private Proxy proxy;

	private Collection<X509Certificate> certificates = new ArrayList<X509Certificate>();
	/**
	 * Passed to both the OCSP and CRL checker parameters; defaults to 0.
	 */
	private long gracePeriod;
	private List<PKIXCertPathChecker> certPathCheckers = new ArrayList<PKIXCertPathChecker>();

	/**
	 * Used both as a CRL source and as the store that receives downloaded CRLs.
	 */
	private CRLStore crlStore;
	private Collection<X509CRL> crls = new ArrayList<X509CRL>();

	/**
	 * Used both as an OCSP response source and as the store that receives downloaded responses.
	 */
	private OCSPStore ocspStore;
	private Collection<OCSPResp> ocspResponses = new ArrayList<OCSPResp>();

	/**
	 * Passed as the signature provider; null leaves the choice to the default provider.
	 */
	private String provider; // installed provider that supports the algorithm
	
	public int getConnectionTimeout() {
		return connectionTimeout;
	}
	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}
	public int getReadTimeout() {
		return readTimeout;
	}
	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}
	public Proxy getProxy() {
		return proxy;
	}
	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}
	public Collection<X509Certificate> getCertificates() {
		return certificates;
	}
	public void setCertificates(Collection<X509Certificate> certificates) {
		// Null is replaced by an empty list so that addAll and CertStore creation in the validator
		// never see null.
		if (certificates == null) {
			this.certificates = new ArrayList<X509Certificate>();
		} else {
			this.certificates = certificates;
		}
	}
	
	public long getGracePeriod() {
		return gracePeriod;
	}
	public void setGracePeriod(long gracePeriod) {
		this.gracePeriod = gracePeriod;
	}
	public List<PKIXCertPathChecker> getCertPathCheckers() {
		return certPathCheckers;
	}
	public void setCertPathCheckers(List<PKIXCertPathChecker> certPathCheckers) {
		if (certPathCheckers == null) {
			this.certPathCheckers = new ArrayList<PKIXCertPathChecker>();
		} else {
			this.certPathCheckers = certPathCheckers;
		}
	}
	public CRLStore getCRLStore() {
		return crlStore;
	}
	public void setCRLStore(CRLStore crlStore) {
		this.crlStore = crlStore;
	}
	public Collection<X509CRL> getCRLs() {
		return crls;
	}
	public void setCRLs(Collection<X509CRL> crls) {
		if (crls == null) {
			this.crls = new ArrayList<X509CRL>();
		} else {
			this.crls = crls;
		}
	}
	public OCSPStore getOCSPStore() {
		return ocspStore;
	}
	public void setOCSPStore(OCSPStore ocspStore) {
		this.ocspStore = ocspStore;
	}
	public Collection<OCSPResp> getOCSPResponses() {
		return ocspResponses;
	}
	public void setOCSPResponses(Collection<OCSPResp> ocspResponses) {
		if (ocspResponses == null) {
			this.ocspResponses = new ArrayList<OCSPResp>();
		} else {
			this.ocspResponses = ocspResponses;
		}
	}
	public String getProvider() {
		return provider;
	}
	public void setProvider(String provider) {
		this.provider = provider;
	}

}
