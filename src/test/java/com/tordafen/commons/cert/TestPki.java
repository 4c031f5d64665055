/*
 * Creates RSA key pairs, X.509 v3 certificates and v2 CRLs at run time so tests need no stored key
 * material. The static initializer registers the BouncyCastle provider, which every "BC" generate
 * call needs. A single serial counter is shared by every certificate this class issues.
 * certificate() is synchronized so that concurrent callers still get distinct serials. selfSigned
 * delegates to certificate() with the subject as its own issuer and CA key usages.
 */
package com.tordafen.commons.cert;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/** Test PKI: RSA keys, certificates and CRLs made at run time with BouncyCastle 1.46. */
public final class TestPki {

    /**
     * One day in milliseconds, used to shift validity and update dates.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Starts at 1 and rises by one per certificate for the life of the JVM. Serials from this
     * class are unique within a run.
     */
    private static long serial = 1;

    static {
        // Runs on the first use of TestPki. Without it, generate(key, "BC") would fail because no
        // provider has that name.
        Security.addProvider(new BouncyCastleProvider());
    }

    private TestPki() {
    }

    /**
     * A new 1024-bit RSA key pair on each call.
     */
    public static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    /** A certificate for subject signed by issuerKey; a CA when keyUsage has keyCertSign. */
    public static synchronized X509Certificate certificate(String subject, PublicKey key,
            String issuer, PrivateKey issuerKey, int keyUsage) throws Exception {
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        generator.setSerialNumber(BigInteger.valueOf(serial++));
        generator.setSubjectDN(new X500Principal(subject));
        generator.setIssuerDN(new X500Principal(issuer));
        // Validity runs from one day before now to 365 days after, so a certificate is already
        // valid when it is created.
        generator.setNotBefore(new Date(System.currentTimeMillis() - DAY));
        generator.setNotAfter(new Date(System.currentTimeMillis() + 365 * DAY));
        generator.setPublicKey(key);
        generator.setSignatureAlgorithm("SHA256withRSA");
        // The CA flag follows the keyCertSign bit. For example, keyCertSign | cRLSign gives true,
        // while digitalSignature alone gives false.
        boolean ca = (keyUsage & KeyUsage.keyCertSign) != 0;
        // Both extensions are marked critical.
        generator.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(ca));
        generator.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(keyUsage));
        return generator.generate(issuerKey, "BC");
    }

    public static X509Certificate selfSigned(String subject, KeyPair keys) throws Exception {
        return certificate(subject, keys.getPublic(), subject, keys.getPrivate(),
                KeyUsage.keyCertSign | KeyUsage.cRLSign);
    }

    /** A CRL of issuer signed by key, revoking the given serial numbers. */
    public static X509CRL crl(X509Certificate issuer, PrivateKey key, Date nextUpdate,
            BigInteger... revoked) throws Exception {
        X509V2CRLGenerator generator = new X509V2CRLGenerator();
        Date now = new Date();
        generator.setIssuerDN(issuer.getSubjectX500Principal());
        // thisUpdate is one day in the past. nextUpdate is whatever the caller passes.
        generator.setThisUpdate(new Date(now.getTime() - DAY));
        generator.setNextUpdate(nextUpdate);
        generator.setSignatureAlgorithm("SHA256withRSA");
        for (BigInteger serialNumber : revoked) {
            // Each revoked serial gets revocation date now and reason code 1. With no serials, the
            // CRL lists nothing.
            generator.addCRLEntry(serialNumber, now, 1);
        }
        return generator.generate(key, "BC");
    }
}
