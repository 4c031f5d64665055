package com.tordafen.cert.validator;

import java.util.Collection;

/**
 * Every certificate path built by LPCertPathBuilder for one target certificate.
 */
public class LPCertPathBuilderResult
{
    private Collection<LPCertPath> certPaths;

    public LPCertPathBuilderResult(Collection<LPCertPath> certPaths)
    {
        this.certPaths = certPaths;
    }

    public Collection<LPCertPath> getCertPaths()
    {
        return certPaths;
    }
}
