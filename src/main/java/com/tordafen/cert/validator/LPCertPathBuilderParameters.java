package com.tordafen.cert.validator;

import java.security.InvalidAlgorithmParameterException;
import java.security.cert.TrustAnchor;
import java.util.Set;

import org.bouncycastle.x509.ExtendedPKIXBuilderParameters;

/**
 * Parameters of LPCertPathBuilder: the trust anchors, CertStores, excluded certificates and
 * maximum path length of the PKIX builder parameters, plus whether every path is built and whether
 * the paths above the trust anchors are built too.
 */
public class LPCertPathBuilderParameters extends ExtendedPKIXBuilderParameters
{
    private boolean buildAllCertPaths = false;

    private boolean buildCertPathsFromTrustAnchor = false;

    public LPCertPathBuilderParameters(Set<TrustAnchor> trustAnchors) throws InvalidAlgorithmParameterException
    {
        super(trustAnchors, null);
    }

    public boolean isBuildAllCertPaths()
    {
        return buildAllCertPaths;
    }

    public void setBuildAllCertPaths(boolean buildAllCertPaths)
    {
        this.buildAllCertPaths = buildAllCertPaths;
    }

    public boolean isBuildCertPathsFromTrustAnchor()
    {
        return buildCertPathsFromTrustAnchor;
    }

    public void setBuildCertPathsFromTrustAnchor(boolean buildCertPathsFromTrustAnchor)
    {
        this.buildCertPathsFromTrustAnchor = buildCertPathsFromTrustAnchor;
    }
}
