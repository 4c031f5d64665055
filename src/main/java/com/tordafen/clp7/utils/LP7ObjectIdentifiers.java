/*
 * Builds the LP7 identifier tree by string concatenation, starting from the private enterprise
 * number arc, each constant being its parent's dotted string plus a suffix. Since static fields
 * are initialized in textual order, every constant must stay below the constants it is built from.
 */
package com.tordafen.clp7.utils;

import org.bouncycastle.asn1.DERObjectIdentifier;

/**
 * Object identifiers used by LP7 signatures.
 */
public class LP7ObjectIdentifiers {
    // The private enterprise number OID
    public static final String tordafen = "1.3.6.1.4.1.22542";

    // The LP7 OID
    public static final DERObjectIdentifier tordafen_lp7 = new DERObjectIdentifier(tordafen + ".1");
    /**
     * Relies on DERObjectIdentifier.toString giving the dotted form: tordafen_lp7 is
     * 1.3.6.1.4.1.22542.1, so id_lp7_aa is 1.3.6.1.4.1.22542.1.1 and id_lp7_aa_signatureVersion
     * below is 1.3.6.1.4.1.22542.1.1.6.
     */
    public static final DERObjectIdentifier id_lp7_aa                           = new DERObjectIdentifier(tordafen_lp7 + ".1");
    public static final DERObjectIdentifier id_lp7_aa_signingTranCertificate    = new DERObjectIdentifier(id_lp7_aa      + ".1");
    public static final DERObjectIdentifier id_lp7_aa_messageDigestContent      = new DERObjectIdentifier(id_lp7_aa      + ".2");
    /**
     * CLP7SignatureUtils.initSignedData reads this attribute only for signatures of version 1 or
     * lower.
     */
    public static final DERObjectIdentifier id_lp7_aa_contentFileInformation    = new DERObjectIdentifier(id_lp7_aa      + ".4"); // Used for backward compatibility with clp7 v1
    public static final DERObjectIdentifier id_lp7_aa_signatureIndex            = new DERObjectIdentifier(id_lp7_aa      + ".5");
    /**
     * CLP7SignatureUtils.getCLP7Version reads this attribute and treats its absence as version 2.
     */
    public static final DERObjectIdentifier id_lp7_aa_signatureVersion          = new DERObjectIdentifier(id_lp7_aa      + ".6");
    public static final DERObjectIdentifier id_lp7_aa_specialMention            = new DERObjectIdentifier(id_lp7_aa      + ".7");
    public static final DERObjectIdentifier id_lp7_aa_signatureType             = new DERObjectIdentifier(id_lp7_aa      + ".8");
    public static final DERObjectIdentifier id_lp7_aa_signingTranCertificateV2  = new DERObjectIdentifier(id_lp7_aa      + ".9");

    /**
     * Arc .2 under the LP7 root, with a single child here.
     */
    public static final DERObjectIdentifier id_lp7_ua                           = new DERObjectIdentifier(tordafen_lp7 + ".2");
    public static final DERObjectIdentifier id_lp7_ua_signatureTransactionToken_deprecated = new DERObjectIdentifier(id_lp7_ua + ".1");

    public static final DERObjectIdentifier id_lp7_ct                           = new DERObjectIdentifier(tordafen_lp7 + ".3");
    public static final DERObjectIdentifier id_lp7_ct_transactionTokenInfo      = new DERObjectIdentifier(id_lp7_ct      + ".1");

    /**
     * Arc .4 under the LP7 root, with three children numbered .1 to .3.
     */
    public static final DERObjectIdentifier id_lp7_st                           = new DERObjectIdentifier(tordafen_lp7 + ".4");
    public static final DERObjectIdentifier id_lp7_st_appellationSignature      = new DERObjectIdentifier(id_lp7_st      + ".1");
    public static final DERObjectIdentifier id_lp7_st_originalSignature         = new DERObjectIdentifier(id_lp7_st      + ".2");
    public static final DERObjectIdentifier id_lp7_st_counterSignature          = new DERObjectIdentifier(id_lp7_st      + ".3");

    public static final DERObjectIdentifier id_lp7_sp                           = new DERObjectIdentifier(tordafen_lp7 + ".5");
    /**
     * This child is numbered .0, unlike the children of the other arcs, which start at .1.
     */
    public static final DERObjectIdentifier id_lp7_sp_appellationSignature      = new DERObjectIdentifier(id_lp7_sp      + ".0");

    // The TT and TTAP OID
    public static final DERObjectIdentifier tordafen_ttap = new DERObjectIdentifier(tordafen + ".2");

    /**
     * Child .0 of the second enterprise arc, giving 1.3.6.1.4.1.22542.2.0.
     */
    public static final DERObjectIdentifier id_ttap_witness = new DERObjectIdentifier(tordafen_ttap + ".0");
}
