/*
 * Builds a certificate path for a target certificate by copying the settings of a
 * BasicCertPathBuilderParameters into LPCertPathBuilderParameters and passing them to
 * LPCertPathBuilder. The parameters object is read on each build call, so changes made to it after
 * construction apply to later builds.
 */
package com.tordafen.cert.validator.utils;

import com.tordafen.cert.validator.LPCertPathBuilder;
import com.tordafen.cert.validator.LPCertPathBuilderException;
import com.tordafen.cert.validator.LPCertPathBuilderParameters;
import com.tordafen.cert.validator.LPCertPathBuilderResult;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;

public class BasicCertPathBuilder {
	
	private BasicCertPathBuilderParameters params;
	
	public BasicCertPathBuilder(BasicCertPathBuilderParameters params) {
		this.params = params;
	}
	
	public LPCertPathBuilderResult build(X509Certificate targetCert) throws LPCertPathBuilderException, InvalidAlgorithmParameterException, NoSuchAlgorithmException {
		LPCertPathBuilderParameters builderParams = new LPCertPathBuilderParameters(params.getTrustAnchors());
		builderParams.setSigProvider(params.getProvider());
		builderParams.setBuildAllCertPaths(params.isBuildAllCertPaths());
		builderParams.setBuildCertPathsFromTrustAnchor(params.isBuildCertPathsFromTrustAnchor());
		builderParams.setExcludedCerts(params.getExcludedCerts());
		builderParams.setMaxPathLength(params.getMaxPathLength());
		// Intermediate certificates are wrapped in a standard "Collection" CertStore only when
		// there is at least one, so an empty list adds no store.
		if (params.getIntermediateCertificates().size() > 0) {
			CertStore certStore = CertStore.getInstance("Collection", new CollectionCertStoreParameters(params.getIntermediateCertificates()));
			builderParams.addCertStore(certStore);
		}
		LPCertPathBuilder certPathBuilder = new LPCertPathBuilder();
		// The provider name is given both as the signature provider in the parameters and directly
		// to build.
		return certPathBuilder.build(builderParams, targetCert, params.getProvider());
	}
}
