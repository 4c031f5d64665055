/*
 * Tests BasicCertPathBuilder on the root, intermediate CA and end entity made by CertvalPki. Each
 * test sets trust anchors and intermediate certificates in BasicCertPathBuilderParameters and
 * builds from the end entity. It then checks the returned paths, which hold the certificates below
 * the anchor, or the LPCertPathBuilderException thrown when no path meets the parameters.
 */
package com.tordafen.cert.validator.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.tordafen.cert.validator.CertvalPki;
import com.tordafen.cert.validator.LPCertPath;
import com.tordafen.cert.validator.LPCertPathBuilderException;
import com.tordafen.cert.validator.LPCertPathBuilderResult;
import com.tordafen.commons.cert.TestPki;

import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class BasicCertPathBuilderTest {

    @Test
    void buildsThePathThroughTheIntermediate() throws Exception {
        CertvalPki pki = new CertvalPki(null);
        X509Certificate ee = pki.endEntity("EE", TestPki.keyPair().getPublic(), null, null);
        BasicCertPathBuilderParameters params = new BasicCertPathBuilderParameters(
                Collections.singleton(new TrustAnchor(pki.root, null)));
        params.setIntermediateCertificates(Arrays.asList(pki.ca));
        params.setBuildCertPathsFromTrustAnchor(true);

        LPCertPathBuilderResult result = new BasicCertPathBuilder(params).build(ee);

        assertEquals(1, result.getCertPaths().size());
        LPCertPath path = result.getCertPaths().iterator().next();
        // The built path runs from the end entity up to the intermediate; the root appears as the
        // trust anchor, not inside the path.
        assertEquals(Arrays.asList(ee, pki.ca), path.getCertPath().getCertificates());
        assertEquals(pki.root, path.getTrustAnchor().getTrustedCert());
        // Paths above the anchor were asked for, but the root anchor has nothing above it, so the
        // list is empty.
        assertEquals(0, path.getCertPathsFromTrustAnchor().size());
    }

    @Test
    void failsWithoutAnchorOrPastTheLimits() throws Exception {
        CertvalPki pki = new CertvalPki(null);
        CertvalPki other = new CertvalPki(null);
        X509Certificate ee = pki.endEntity("EE", TestPki.keyPair().getPublic(), null, null);

        BasicCertPathBuilderParameters noAnchor = new BasicCertPathBuilderParameters(
                Collections.singleton(new TrustAnchor(other.root, null)));
        // This PKI's CA leads to its own root, which is not an anchor here, and the other CA did
        // not issue the end entity, so no path ends at the single anchor.
        noAnchor.setIntermediateCertificates(Arrays.asList(pki.ca, other.ca));
        assertThrows(LPCertPathBuilderException.class, () -> new BasicCertPathBuilder(noAnchor).build(ee));

        BasicCertPathBuilderParameters tooLong = new BasicCertPathBuilderParameters(
                Collections.singleton(new TrustAnchor(pki.root, null)));
        tooLong.setIntermediateCertificates(Arrays.asList(pki.ca));
        // A limit of 0 refuses the path that needs the one intermediate.
        tooLong.setMaxPathLength(0);
        assertThrows(LPCertPathBuilderException.class, () -> new BasicCertPathBuilder(tooLong).build(ee));

        // The same parameters are reused with the limit raised to 5, so only the excluded CA
        // causes this failure.
        tooLong.setMaxPathLength(5);
        tooLong.setExcludedCerts(Collections.singleton(pki.ca));
        assertThrows(LPCertPathBuilderException.class, () -> new BasicCertPathBuilder(tooLong).build(ee));
    }

    @Test
    void buildsEveryPathWhenAskedAndThePathAboveAnIntermediateAnchor() throws Exception {
        CertvalPki pki = new CertvalPki(null);
        X509Certificate ee = pki.endEntity("EE", TestPki.keyPair().getPublic(), null, null);
        BasicCertPathBuilderParameters params = new BasicCertPathBuilderParameters(new java.util.HashSet<TrustAnchor>(
                Arrays.asList(new TrustAnchor(pki.root, null), new TrustAnchor(pki.ca, null))));
        // The root is also offered as an intermediate so that a path can be built from the CA
        // anchor up to it.
        params.setIntermediateCertificates(Arrays.asList(pki.ca, pki.root));
        params.setBuildCertPathsFromTrustAnchor(true);

        // Both anchors are reachable, yet only one path is returned until building all paths is
        // switched on.
        assertEquals(1, new BasicCertPathBuilder(params).build(ee).getCertPaths().size());

        params.setBuildAllCertPaths(true);
        LPCertPathBuilderResult result = new BasicCertPathBuilder(params).build(ee);
        assertEquals(2, result.getCertPaths().size());
        for (LPCertPath path : result.getCertPaths()) {
            // Only the CA-anchored path is checked: it holds just the end entity, and the path
            // from its anchor runs CA then root.
            if (path.getTrustAnchor().getTrustedCert().equals(pki.ca)) {
                assertEquals(Arrays.asList(ee), path.getCertPath().getCertificates());
                assertEquals(Arrays.asList(pki.ca, pki.root), path.getCertPathsFromTrustAnchor().get(0).getCertificates());
            }
        }
    }
}
