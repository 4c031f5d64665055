/*
 * Finds certificate chains by depth-first search. build starts a path at the target, search
 * extends it issuer by issuer with candidates from the CertStores, and isIssuedByAnchor decides
 * where a path ends. Found paths and their trust anchors go into two lists filled in step, so
 * index i of one matches index i of the other. When asked, a second search of the same kind runs
 * from each non-self-signed anchor certificate up to self-signed certificates. Each list of
 * certificates then becomes an X.509 CertPath, target first.
 */
package com.tordafen.cert.validator;

import com.tordafen.cert.validator.utils.CertUtils;

import java.security.cert.CertPath;
import java.security.cert.CertStore;
import java.security.cert.CertificateFactory;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Builds certificate paths from a target certificate to the trust anchors of the parameters, with
 * the issuer certificates found in the CertStores. Each link is checked by name, key identifier
 * and signature. Excluded certificates are never used as intermediates, the number of
 * intermediates stays within the maximum path length (-1: no limit), and either the first path or
 * every path is returned.
 */
public class LPCertPathBuilder
{
    private static final Logger log = Logger.getLogger(LPCertPathBuilder.class);

    public LPCertPathBuilderResult build(LPCertPathBuilderParameters params, X509Certificate targetCert, String provider)
            throws LPCertPathBuilderException
    {
        // A null provider falls back to the signature provider of the parameters, which may itself
        // be null; isIssuedByAnchor then verifies with the default providers.
        if (provider == null) {
            provider = params.getSigProvider();
        }
        List<LPCertPath> certPaths = new ArrayList<LPCertPath>();
        try {
            List<List<X509Certificate>> paths = new ArrayList<List<X509Certificate>>();
            List<TrustAnchor> anchors = new ArrayList<TrustAnchor>();
            List<X509Certificate> path = new ArrayList<X509Certificate>();
            path.add(targetCert);
            // Any failure here or below, including a parse error in generateCertPath, is wrapped
            // in one LPCertPathBuilderException.
            search(path, params, provider, true, paths, anchors);
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            for (int index = 0; index < paths.size(); index++) {
                TrustAnchor trustAnchor = anchors.get(index);
                List<CertPath> certPathsFromTrustAnchor = new ArrayList<CertPath>();
                X509Certificate anchorCert = trustAnchor.getTrustedCert();
                // Paths above the anchor are searched only when requested and when the anchor has
                // a certificate that is not self-issued; an anchor given only as name and key gets
                // an empty list.
                if (params.isBuildCertPathsFromTrustAnchor() && anchorCert != null
                        && !anchorCert.getSubjectX500Principal().equals(anchorCert.getIssuerX500Principal())) {
                    List<List<X509Certificate>> upperPaths = new ArrayList<List<X509Certificate>>();
                    List<X509Certificate> upperPath = new ArrayList<X509Certificate>();
                    upperPath.add(anchorCert);
                    // A null anchors list is passed because the search without toAnchors never
                    // adds to it.
                    search(upperPath, params, provider, false, upperPaths, null);
                    for (List<X509Certificate> certs : upperPaths) {
                        certPathsFromTrustAnchor.add(certFactory.generateCertPath(certs));
                    }
                }
                certPaths.add(new LPCertPath(certFactory.generateCertPath(paths.get(index)), trustAnchor, certPathsFromTrustAnchor));
            }
        } catch (Exception e) {
            throw new LPCertPathBuilderException("Error when building the certificate path", e);
        }
        if (certPaths.isEmpty()) {
            throw new LPCertPathBuilderException("No certificate path found for " + targetCert.getSubjectX500Principal());
        }
        log.debug(certPaths.size() + " certificate path(s) built for " + targetCert.getSubjectX500Principal());
        return new LPCertPathBuilderResult(certPaths);
    }

    /**
     * Depth-first search from the last certificate of path. Towards the trust anchors
     * (toAnchors), a path ends at the first anchor that issued its last certificate; above an
     * anchor, it ends at a self-signed certificate. Found paths are added to paths (and their
     * anchors to anchors). Returns true when the search can stop.
     */
    private boolean search(List<X509Certificate> path, LPCertPathBuilderParameters params, String provider,
            boolean toAnchors, List<List<X509Certificate>> paths, List<TrustAnchor> anchors) throws Exception
    {
        X509Certificate cert = path.get(path.size() - 1);
        if (toAnchors) {
            for (TrustAnchor trustAnchor : params.getTrustAnchors()) {
                // With buildAllCertPaths off, the first anchor that issued cert ends the whole
                // search; with it on, every matching anchor adds a path and the search still goes
                // on through further intermediates.
                if (isIssuedByAnchor(cert, trustAnchor, provider)) {
                    // A copy is stored because path keeps changing as the search backtracks.
                    paths.add(new ArrayList<X509Certificate>(path));
                    anchors.add(trustAnchor);
                    if (!params.isBuildAllCertPaths()) {
                        return true;
                    }
                }
            }
        } else if (path.size() > 1 && cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
            paths.add(new ArrayList<X509Certificate>(path));
            return false;
        }
        int maxPathLength = params.getMaxPathLength();
        // path holds the target plus intermediates, so a limit of 1 lets [target] grow to [target,
        // I1], which is checked against the anchors and then not grown further; a limit of 0
        // allows no intermediate.
        if (maxPathLength != -1 && path.size() > maxPathLength) {
            return false;
        }
        X509CertSelector selector = new X509CertSelector();
        selector.setSubject(cert.getIssuerX500Principal());
        // The linked set drops a certificate found in several CertStores while keeping the order
        // in which the stores returned them.
        Set<X509Certificate> candidates = new LinkedHashSet<X509Certificate>();
        for (CertStore certStore : params.getCertStores()) {
            for (Object candidate : certStore.getCertificates(selector)) {
                candidates.add((X509Certificate) candidate);
            }
        }
        for (X509Certificate candidate : candidates) {
            // Skipping certificates already on the path keeps the search from looping through the
            // same certificate.
            if (path.contains(candidate) || params.getExcludedCerts().contains(candidate)
                    || !CertUtils.isParentCertificate(cert, candidate, provider)) {
                continue;
            }
            path.add(candidate);
            boolean stop = search(path, params, provider, toAnchors, paths, anchors);
            path.remove(path.size() - 1);
            if (stop) {
                return true;
            }
        }
        return false;
    }

    private boolean isIssuedByAnchor(X509Certificate cert, TrustAnchor trustAnchor, String provider)
    {
        // A trusted certificate equal to cert does not count as its issuer, so a target that is
        // itself the anchor certificate is not matched by this check.
        if (trustAnchor.getTrustedCert() != null) {
            return !cert.equals(trustAnchor.getTrustedCert())
                    && CertUtils.isParentCertificate(cert, trustAnchor.getTrustedCert(), provider);
        }
        // An anchor given as name and key needs a matching issuer name and a signature that
        // verifies with the anchor key; any verification failure means false.
        if (!cert.getIssuerX500Principal().equals(trustAnchor.getCA())) {
            return false;
        }
        try {
            if (provider == null) {
                cert.verify(trustAnchor.getCAPublicKey());
            } else {
                cert.verify(trustAnchor.getCAPublicKey(), provider);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
