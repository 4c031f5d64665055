package com.tordafen.cert.validator;

import java.security.cert.CertPath;
import java.security.cert.TrustAnchor;
import java.util.List;

/**
 * A certificate path from the target to the certificate just below the trust anchor (the form
 * PKIX validation takes), its trust anchor, and the paths found from the trust anchor's
 * certificate up to a self-signed certificate (empty unless asked for).
 */
public class LPCertPath
{
    private CertPath certPath;

    private TrustAnchor trustAnchor;

    private List<CertPath> certPathsFromTrustAnchor;

    public LPCertPath(CertPath certPath, TrustAnchor trustAnchor, List<CertPath> certPathsFromTrustAnchor)
    {
        this.certPath = certPath;
        this.trustAnchor = trustAnchor;
        this.certPathsFromTrustAnchor = certPathsFromTrustAnchor;
    }

    public CertPath getCertPath()
    {
        return certPath;
    }

    public TrustAnchor getTrustAnchor()
    {
        return trustAnchor;
    }

    public List<CertPath> getCertPathsFromTrustAnchor()
    {
        return certPathsFromTrustAnchor;
    }
}
