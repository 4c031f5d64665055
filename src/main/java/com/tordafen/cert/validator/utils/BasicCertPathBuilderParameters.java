package com.tordafen.cert.validator.utils;

import java.security.InvalidParameterException;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * This class defines the parameters used to find the certiciate chain of
 * an X.509 certificate.
 */
public class BasicCertPathBuilderParameters {
	/**
	 * No field starts as null, and the setters map null to an empty collection, so getters never
	 * return null collections.
	 */
	private Set<TrustAnchor> trustAnchors = Collections.emptySet();
	private Collection<X509Certificate> intermediateCertificates = Collections.emptyList();
	/**
	 * The default path length is 5. setMaxPathLength accepts -1 and rejects anything lower.
	 */
	private int maxPathLength = 5;
	private Set<X509Certificate> excludedCerts = Collections.emptySet();
	private boolean buildAllCertPaths = false;
	private boolean buildCertPathsFromTrustAnchor = false;
	private String provider;
	
	/**
	 * Creates parameters for the Basic certiciate path builder with the
	 * specified trust anchors.
	 * 
	 * @param trustAnchors
	 *            a <code>Set</code> of <code>TrustAnchor</code>s to use for
	 *            building a path. If <code>null</code>, an empty set of
	 *            <code>TrustAnchor</code>s will be used.
	 */
	public BasicCertPathBuilderParameters(Set<TrustAnchor> trustAnchors) {
		setTrustAnchors(trustAnchors);
	}
	
	/**
	 * Returns the set of trust anchors to be used for building a
	 * path
	 * 
	 * @return the set of trust anchors
	 */
	public Set<TrustAnchor> getTrustAnchors() {
		return trustAnchors;
	}
	
	/**
	 * Sets the set of trust anchors to be used for
	 * building a path.
	 * @param trustAnchors
	 *            a <code>Set</code> of <code>TrustAnchor</code>s to use for
	 *            building a path. If <code>null</code>, an empty set of
	 *            <code>TrustAnchor</code>s will be used.
	 */
	public void setTrustAnchors(Set<TrustAnchor> trustAnchors) {
		if (trustAnchors == null) {
			this.trustAnchors = Collections.<TrustAnchor> emptySet();
		} else {
			// The caller's set is kept by reference, not copied, so later changes to it show
			// through.
			this.trustAnchors = trustAnchors;
		}
	}
	
	/**
	 * Returns the set of intermediate certificates to be used for
	 * building a path.
	 * 
	 * @return the set of intermediate certificates
	 */
	public Collection<X509Certificate> getIntermediateCertificates() {
		return intermediateCertificates;
	}

	/**
	 * Sets the set of intermediate certificates to be used for building a
	 * path.
	 * 
	 * @param intermediateCertificates
	 *            a <code>Set</code> of certificates to use for
	 *            building a path. If <code>null</code>, an empty set of certificates will be used.
	 */
	public void setIntermediateCertificates(Collection<X509Certificate> intermediateCertificates) {
		if (intermediateCertificates == null) {
			this.intermediateCertificates = Collections.emptyList();
		} else {
			// Kept by reference, like the trust anchors; only excludedCerts is copied.
			this.intermediateCertificates = intermediateCertificates;
		}
	}
	
	/**
	 * Returns an immutable set of {@link X509Certificate}s that are excluded.
	 * 
	 * @return The set of X509Certificates that are excluded
	 */
	public Set<X509Certificate> getExcludedCerts() {
		// An unmodifiable view of the internal copy, so callers cannot change the exclusions
		// through it.
		return Collections.unmodifiableSet(excludedCerts);
	}
	
	/**
	 * Sets a {@link Set} of {@link X509Certificate}s that are to be excluded
	 * from the path. A copy of the set is made.
	 * @param excludedCerts
	 *            a <code>Set</code> of <code>X509Certificate</code>s that are
	 *            to be excluded. If <code>null</code>, no certificates will be
	 *            excluded.
	 */
	public void setExcludedCerts(Set<X509Certificate> excludedCerts) {
		if (excludedCerts == null) {
			this.excludedCerts = Collections.emptySet();
		} else {
			// A defensive copy, so later changes to the caller's set have no effect.
			this.excludedCerts = new HashSet<X509Certificate>(excludedCerts);
		}
	}

	/**
	 * Sets the maximum number of certificates in a certificate path.
	 * 
	 * @param maxPathLength
	 *            the maximum number of certificates in a valid path; it can
	 *            not be less than -1.
	 * 
	 */
	public void setMaxPathLength(int maxPathLength) {
		// Rejects values below -1 with an unchecked InvalidParameterException and leaves the
		// previous value in place.
		if (maxPathLength < -1) {
			throw new InvalidParameterException("The maximum path length parameter can not be less than -1");
		}
		this.maxPathLength = maxPathLength;
	}

	/**
	 * Returns the maximum number of certificates in a path.
	 * 
	 * @return the maximum number of certificates in a valid certiciate path.
	 * @see #setMaxPathLength
	 */
	public int getMaxPathLength() {
		return maxPathLength;
	}
	
	/**
	 * Specifies if the builder will attempt to build all chain instead of
	 * one valid path.
	 * @return true if the builder will continue to build all possible valid
	 * certificate path, false otherwise.
	 */
	public boolean isBuildAllCertPaths() {
		return buildAllCertPaths;
	}

	public void setBuildAllCertPaths(boolean buildAllCertPaths) {
		this.buildAllCertPaths = buildAllCertPaths;
	}
	
	/**
	 * Specifies if the builder will return a path beginning with the trust anchor.
	 * @return true if the path will start with a trust anchor, false otherwise.
	 */
	public boolean isBuildCertPathsFromTrustAnchor() {
		return buildCertPathsFromTrustAnchor;
	}
	
	/**
	 * Sets whether or not the path built will terminate at a trusted certificate
	 * or the trusted anchor.
	 * 
	 * @param buildCertPathsFromTrustAnchor
	 *            true for a path starting at a trust anchor, false otherwise
	 */
	public void setBuildCertPathsFromTrustAnchor(boolean buildCertPathsFromTrustAnchor) {
		this.buildCertPathsFromTrustAnchor = buildCertPathsFromTrustAnchor;
	}
	
	/**
	 * Returns the signature provider's name.
	 * 
	 * @return the signature provider's name
	 */
	public String getProvider() {
		return provider;
	}

	/**
	 * Sets the signature provider's name.
	 * @param provider
	 */
	public void setProvider(String provider) {
		// A null name is allowed and is passed unchanged to the path builder.
		this.provider = provider;
	}
}
