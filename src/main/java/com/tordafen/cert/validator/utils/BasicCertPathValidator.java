/*
 * Builds the parameter objects for one certificate path validation and hands them to
 * LPCertPathValidator. validate first builds Bouncy Castle extended PKIX parameters from a single
 * trust anchor and the validation date. When revocation checking is requested, it then derives CRL
 * and OCSP checker parameters from those same PKIX parameters and attaches one shared list of
 * revocation checker configurations to both. Every setting comes from the
 * BasicCertPathValidatorParameters object held since construction: provider, timeouts, proxy,
 * grace period, stores, and extra certificates and CRLs.
 */
package com.tordafen.cert.validator.utils;

import com.tordafen.cert.validator.LPCertPathValidator;
import com.tordafen.cert.validator.LPCertPathValidatorException;
import com.tordafen.cert.validator.LPCertPathValidatorResult;
import com.tordafen.cert.validator.RevocationCheckerConfig;
import com.tordafen.cert.validator.RevocationDataSourceMask;
import com.tordafen.cert.validator.RevokedCertStatusException;
import com.tordafen.cert.validator.UndeterminedCertStatusException;
import com.tordafen.cert.validator.crl.AddDownloadedRevocationDataToStoreType;
import com.tordafen.cert.validator.crl.CRLChecker;
import com.tordafen.cert.validator.crl.CRLCheckerParameters;
import com.tordafen.cert.validator.crl.fetcher.CRLFetcherHTTP;
import com.tordafen.cert.validator.crl.fetcher.CRLFetcherLDAP;
import com.tordafen.cert.validator.ocsp.OCSPChecker;
import com.tordafen.cert.validator.ocsp.OCSPCheckerParameters;
import com.tordafen.cert.validator.ocsp.OCSPRequestorHTTP;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertPath;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.bouncycastle.x509.ExtendedPKIXParameters;

public class BasicCertPathValidator {

	/**
	 * Stored by reference, so later changes to that object are seen by later calls; if it is null,
	 * every method fails with a NullPointerException at its first access.
	 */
	private BasicCertPathValidatorParameters params;

	public BasicCertPathValidator(BasicCertPathValidatorParameters params) {
		this.params = params;
	}
	
	
	/**
	 * Checked exceptions from parameter building and from LPCertPathValidator propagate unchanged
	 * to the caller.
	 */
	public LPCertPathValidatorResult validate(CertPath certPath, TrustAnchor trustAnchor, Date validationDate, boolean checkRevocation) 
			throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, IOException, LPCertPathValidatorException, RevokedCertStatusException, UndeterminedCertStatusException {

		// Perform basic PKIX validation: chain validation, basic constraints on intermediate
		ExtendedPKIXParameters pkixExtParams = getExtendedPKIXParams(Collections.singleton(trustAnchor), validationDate);
		
		
		// When checkRevocation is false, both stay null and are passed to LPCertPathValidator as
		// null.
		OCSPCheckerParameters ocspParams = null;
		CRLCheckerParameters crlParams = null;
		
		// Both checker parameter objects must exist before the config list is built, because
		// createRevInfoIssuerCheckerConfigs skips whichever is null; here both are non-null, so
		// the list gets four entries. The same list instance is then set on both.
		if (checkRevocation) {
			crlParams = createCRLParams(pkixExtParams);
			ocspParams = createOCSPParams(pkixExtParams);
			List<RevocationCheckerConfig> revInfoIssuerCheckerConfigs = createRevInfoIssuerCheckerConfigs(ocspParams, crlParams);
			crlParams.setRevInfoIssuerCheckerConfigs(revInfoIssuerCheckerConfigs);
			ocspParams.setRevInfoIssuerCheckerConfigs(revInfoIssuerCheckerConfigs);
		}
		// A new validator is created on each call, so no validation state carries over between
		// calls.
		LPCertPathValidator certPathValidator = new LPCertPathValidator();
		return certPathValidator.validate(certPath, trustAnchor, pkixExtParams, this.params.getProvider(), ocspParams, crlParams);
	}

	
	/**
	 * Uses the PKIX validity model, under which CertUtils.getValidationDate returns the given time
	 * rather than a child certificate's notBefore. A null date means the current time, as in
	 * PKIXParameters. An empty anchor set makes the constructor throw
	 * InvalidAlgorithmParameterException.
	 */
	public ExtendedPKIXParameters getExtendedPKIXParams(Set<TrustAnchor> trustAnchors, Date validationDate) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException {

		ExtendedPKIXParameters pkixExtParams = new ExtendedPKIXParameters(trustAnchors);
		pkixExtParams.setValidityModel(ExtendedPKIXParameters.PKIX_VALIDITY_MODEL);
		pkixExtParams.setDate(validationDate);
		pkixExtParams.setSigProvider(this.params.getProvider());
		
		// Add any extra PKIXCertPathCheckers to check a cert path (must be added before call to certPathValidator.validate())
		pkixExtParams.setCertPathCheckers(this.params.getCertPathCheckers());

		// Add to Collection CertStore any certificates and CRL to search for issuers (must be added before call to certPathValidator.validate())
		Collection list = new ArrayList();
		// Certificates and CRLs go into one raw collection; a Collection CertStore returns each
		// kind only to the matching getCertificates or getCRLs query.
		list.addAll(this.params.getCertificates());
		list.addAll(this.params.getCRLs());
		// Throws NoSuchAlgorithmException if no installed provider offers the Collection store
		// type.
		CertStore certStore = CertStore.getInstance("Collection", new CollectionCertStoreParameters(list));
		pkixExtParams.addCertStore(certStore);
		
		return pkixExtParams;
	}


	/**
	 * The added cert store holds only the configured certificates, not the CRLs. The same OCSP
	 * store is both a source of responses and the destination for downloaded ones, and downloads
	 * are added under the ONLY_VERIFIED policy.
	 */
	public OCSPCheckerParameters createOCSPParams(PKIXParameters pkixParams) throws IOException, InvalidAlgorithmParameterException, NoSuchAlgorithmException {

		OCSPCheckerParameters ocspParams = new OCSPCheckerParameters(pkixParams);
		
		CertStore certStore = CertStore.getInstance("Collection", new CollectionCertStoreParameters(this.params.getCertificates()));
		ocspParams.addCertStore(certStore);
		
		OCSPRequestorHTTP requestor = new OCSPRequestorHTTP();
		requestor.setConnectionTimeout(this.params.getConnectionTimeout());
		requestor.setReadTimeout(this.params.getReadTimeout());
		requestor.setProxy(this.params.getProxy());
		// One HTTP requestor is added, carrying the shared timeouts and proxy.
		ocspParams.addOCSPRequestor(requestor);
		
		ocspParams.setGracePeriod(this.params.getGracePeriod());
		ocspParams.addOCSPStore(this.params.getOCSPStore());
		ocspParams.setOCSPResponses(this.params.getOCSPResponses());
		ocspParams.setOCSPStoreForDownloadedOCSPResponses(this.params.getOCSPStore());
		ocspParams.setAddDownloadedOCSPResponsesToStoreType(AddDownloadedRevocationDataToStoreType.ONLY_VERIFIED);
		return ocspParams;
	}

	/**
	 * Mirrors createOCSPParams for CRLs, with one CRL store used both as a source and as the
	 * destination for downloaded CRLs.
	 */
	public CRLCheckerParameters createCRLParams(PKIXParameters pkixParams) throws IOException, InvalidAlgorithmParameterException, NoSuchAlgorithmException {
		
		CRLCheckerParameters crlParams = new CRLCheckerParameters(pkixParams);
		CertStore certStore = CertStore.getInstance("Collection", new CollectionCertStoreParameters(this.params.getCertificates()));
		crlParams.addCertStore(certStore);

		// The HTTP fetcher is added before the LDAP fetcher, and only the HTTP fetcher gets the
		// proxy.
		CRLFetcherHTTP httpFetcher = new CRLFetcherHTTP();
		httpFetcher.setConnectionTimeout(this.params.getConnectionTimeout());
		httpFetcher.setReadTimeout(this.params.getReadTimeout());
		httpFetcher.setProxy(this.params.getProxy());
		crlParams.addCRLFetcher(httpFetcher);

		CRLFetcherLDAP ldapFetcher = new CRLFetcherLDAP();
		ldapFetcher.setConnectionTimeout(this.params.getConnectionTimeout());
		ldapFetcher.setReadTimeout(this.params.getReadTimeout());
		crlParams.addCRLFetcher(ldapFetcher);
		
		crlParams.setGracePeriod(this.params.getGracePeriod());
		crlParams.addCRLStore(this.params.getCRLStore());
		crlParams.setCRLStoreForDownloadedCRLs(this.params.getCRLStore());
		crlParams.setAddDownloadedCRLToStoreType(AddDownloadedRevocationDataToStoreType.ONLY_VERIFIED);
		return crlParams;
	}

	
	/**
	 * The list order is local OCSP, local CRL, remote OCSP, remote CRL. Each checker instance is
	 * shared by its local and remote entry. Remote OCSP targets only end-entity certificates,
	 * while remote CRL targets all. For example, with only crlParams non-null the result has two
	 * CRL entries; with both null it is empty.
	 */
	public List<RevocationCheckerConfig> createRevInfoIssuerCheckerConfigs(OCSPCheckerParameters ocspParams, CRLCheckerParameters crlParams) {
		
		List<RevocationCheckerConfig> revInfoIssuerCheckerConfigs = new ArrayList<RevocationCheckerConfig>();
		
		// OCSP/CRL
		OCSPChecker ocspChecker = null;
		if (ocspParams != null) {
			ocspChecker = new OCSPChecker(ocspParams);
		}

		CRLChecker crlChecker = null;
		if (crlParams != null) {
			crlChecker = new CRLChecker(crlParams);
		}
		
		// Local revocation data only
		if (ocspChecker != null) {
			revInfoIssuerCheckerConfigs.add(new RevocationCheckerConfig(ocspChecker, RevocationDataSourceMask.LOCAL_ONLY, RevocationCheckerConfig.TargetCertificateType.ALL));
		}
		if (crlChecker != null) {
			revInfoIssuerCheckerConfigs.add(new RevocationCheckerConfig(crlChecker, RevocationDataSourceMask.LOCAL_ONLY, RevocationCheckerConfig.TargetCertificateType.ALL));
		}

		// Remote revocation data only
		if (ocspChecker != null) {
			revInfoIssuerCheckerConfigs.add(new RevocationCheckerConfig(ocspChecker, RevocationDataSourceMask.REMOTE_ONLY, RevocationCheckerConfig.TargetCertificateType.END_ENTITY));
		}
		if (crlChecker != null) {
			revInfoIssuerCheckerConfigs.add(new RevocationCheckerConfig(crlChecker, RevocationDataSourceMask.REMOTE_ONLY, RevocationCheckerConfig.TargetCertificateType.ALL));
		}
		
		return revInfoIssuerCheckerConfigs;
	}

}
