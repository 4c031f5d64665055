package com.tordafen.xlp7;

import java.security.NoSuchAlgorithmException;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.teletrust.TeleTrusTObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

/**
 * The LP7Crypto class is a LP7 Appellations OID helper. It translates
 * digest and encryption algorithm names into the corresponding OID
 * values and vice-versa.
 */
public class LP7Crypto {

    // Digest algorithm OID
    public static final String DIGEST_MD5       = PKCSObjectIdentifiers.md5.getId();
    /**
     * SHA-1 comes from the OIW arc while the SHA-2 digests come from NIST. Every lookup compares
     * exact strings, so an equivalent OID from another arc is not recognised.
     */
    public static final String DIGEST_SHA1      = OIWObjectIdentifiers.idSHA1.getId();
    public static final String DIGEST_SHA224    = NISTObjectIdentifiers.id_sha224.getId();
    public static final String DIGEST_SHA256    = NISTObjectIdentifiers.id_sha256.getId();
    public static final String DIGEST_SHA384    = NISTObjectIdentifiers.id_sha384.getId();
    public static final String DIGEST_SHA512    = NISTObjectIdentifiers.id_sha512.getId();
    public static final String DIGEST_RIPE128  = TeleTrusTObjectIdentifiers.ripemd128.getId();
    public static final String DIGEST_RIPE160  = TeleTrusTObjectIdentifiers.ripemd160.getId();
    public static final String DIGEST_RIPE256  = TeleTrusTObjectIdentifiers.ripemd256.getId();

    // Encryption algorithm
    public static final String ENCRYPTION_RSA       = PKCSObjectIdentifiers.rsaEncryption.getId();
    /**
     * This is the DSA-with-SHA1 identifier, not plain id_dsa. getEncryptionAlgorithmOID("DSA")
     * therefore returns this value.
     */
    public static final String ENCRYPTION_DSA       = X9ObjectIdentifiers.id_dsa_with_sha1.getId();

    /**
     * Gets the digest algorithm name corresponding to the algorithm OID value.
     *
     * @param digestAlgorithmOID the digest algorithm OID.
     *
     * @return the digest algorithm name or the given OID if it
     *         is not recognized.
     */
    public static String getDigestAlgorithmName(String digestAlgorithmOID) {
        // Each comparison puts the constant first, so a null OID matches nothing and null is
        // returned.
        if (DIGEST_MD5.equals(digestAlgorithmOID)) {
            return "MD5";
        } else if (DIGEST_SHA1.equals(digestAlgorithmOID)) {
            return "SHA-1";
        } else if (DIGEST_SHA224.equals(digestAlgorithmOID)) {
            return "SHA-224";
        } else if (DIGEST_SHA256.equals(digestAlgorithmOID)) {
            return "SHA-256";
        } else if (DIGEST_SHA384.equals(digestAlgorithmOID)) {
            return "SHA-384";
        } else if (DIGEST_SHA512.equals(digestAlgorithmOID)) {
            return "SHA-512";
        } else if (DIGEST_RIPE128.equals(digestAlgorithmOID)) {
            return "RIPEMD128";
        } else if (DIGEST_RIPE160.equals(digestAlgorithmOID)) {
            return "RIPEMD160";
        } else if (DIGEST_RIPE256.equals(digestAlgorithmOID)) {
            return "RIPEMD256";
        }

        // Unrecognised OIDs are passed back unchanged. The result alone does not show whether the
        // OID was mapped.
        return digestAlgorithmOID;
    }

    /**
     * Gets the encryption algorithm name corresponding to the algorithm OID value.
     *
     * @param encryptionAlgOID the encryption algorithm OID.
     *
     * @return the encryption algorithm name or the given OID if it
     *         is not recognized.
     */
    public static String getEncryptionAlgorithmName(String encryptionAlgOID) {
        if (ENCRYPTION_DSA.equals(encryptionAlgOID)) {
            return "DSA";
        }

        // Plain id_dsa also maps to "DSA". Converting that name back gives ENCRYPTION_DSA, not the
        // OID that was passed in.
        if (X9ObjectIdentifiers.id_dsa.getId().equals(encryptionAlgOID)) {
            return "DSA";
        }

        if (ENCRYPTION_RSA.equals(encryptionAlgOID)) {
            return "RSA";
        }

        return encryptionAlgOID;
    }

    /**
     * Gets the digest algorithm OID corresponding to the digest algorithm
     * name.
     *
     * @param digestAlgName the digest algorithm name.
     *
     * @return the digest algorithm OID or the given name if it is
     *         not recognized.
     */
    public static String getDigestAlgorithmOID(String digestAlgName) {
        // Names are case-sensitive and must use these exact spellings. For example, "sha-256" or
        // "SHA256" is returned unchanged rather than mapped.
        if ("MD5".equals(digestAlgName)) {
            return DIGEST_MD5;
        } else if ("SHA-1".equals(digestAlgName)) {
            return DIGEST_SHA1;
        } else if ("SHA-224".equals(digestAlgName)) {
            return DIGEST_SHA224;
        } else if ("SHA-256".equals(digestAlgName)) {
            return DIGEST_SHA256;
        } else if ("SHA-384".equals(digestAlgName)) {
            return DIGEST_SHA384;
        } else if ("SHA-512".equals(digestAlgName)) {
            return DIGEST_SHA512;
        } else if ("RIPEMD128".equals(digestAlgName)) {
            return DIGEST_RIPE128;
        } else if ("RIPEMD160".equals(digestAlgName)) {
            return DIGEST_RIPE160;
        } else if ("RIPEMD256".equals(digestAlgName)) {
            return DIGEST_RIPE256;
        }

        return digestAlgName;
    }

    /**
     * Gets the encryption algorithm OID corresponding to the encryption
     * algorithm name.
     *
     * @param encryptionAlgName the encryption algorithm name.
     *
     * @return the encryption algorithm OID or the given name if it is
     *         not recognized.
     */
    public static String getEncryptionAlgorithmOID(String encryptionAlgName) {
        // Only "RSA" and "DSA" are mapped. Any other name, including null, comes back as given.
        if ("RSA".equals(encryptionAlgName)) {
            return ENCRYPTION_RSA;
        } else if ("DSA".equals(encryptionAlgName)) {
            return ENCRYPTION_DSA;
        }

        return encryptionAlgName;
    }

    /**
     * Gets the signature algorithm name.
     *
     * @param digestAlgorithmOID the digest algorithm OID.
     * @param signatureAlgorithmName the signature algorithm name.
     *
     * @return the signature algorithm name (e.g. SHA1withRSA).
     *
     * @throws NoSuchAlgorithmException if the digest algorithm is not supported.
     */
    public static String getDigestWithSignatureAlgorithmName(
            String digestAlgorithmOID, String signatureAlgorithmName)
        throws NoSuchAlgorithmException {

        // Here digest names drop the hyphen to follow JCA signature naming. For example, the
        // SHA-256 OID with "RSA" gives "SHA256withRSA".
        String signatureAlg = null;

        if (DIGEST_MD5.equals(digestAlgorithmOID)) {
            signatureAlg = "MD5";
        } else if (DIGEST_SHA1.equals(digestAlgorithmOID)) {
            signatureAlg = "SHA1";
        } else if (DIGEST_SHA224.equals(digestAlgorithmOID)) {
            signatureAlg = "SHA224";
        } else if (DIGEST_SHA256.equals(digestAlgorithmOID)) {
            signatureAlg = "SHA256";
        } else if (DIGEST_SHA384.equals(digestAlgorithmOID)) {
            signatureAlg = "SHA384";
        } else if (DIGEST_SHA512.equals(digestAlgorithmOID)) {
            signatureAlg = "SHA512";
        } else if (DIGEST_RIPE128.equals(digestAlgorithmOID)) {
            signatureAlg = "RIPEMD128";
        } else if (DIGEST_RIPE160.equals(digestAlgorithmOID)) {
            signatureAlg = "RIPEMD160";
        } else if (DIGEST_RIPE256.equals(digestAlgorithmOID)) {
            signatureAlg = "RIPEMD256";
        } else {
            // Unlike the other lookups, an unknown or null OID is an error here rather than being
            // passed through.
            throw new NoSuchAlgorithmException("Invalid digest algorithm.");
        }

        // signatureAlgorithmName is appended as given. A null name yields, for example,
        // "SHA1withnull".
        return new StringBuffer()
                .append(signatureAlg)
                .append("with")
                .append(signatureAlgorithmName)
                .toString();
    }
}
