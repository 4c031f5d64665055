/*
 * Holds revocation reasons as an int of ReasonFlags bits; masks are combined by union in place, or
 * by intersection and xor into new masks, and compared by hasNewReasons and isAllReasons.
 */
package com.tordafen.cert.validator.crl;

import org.bouncycastle.asn1.x509.ReasonFlags;

/**
 * A set of CRL revocation reasons, as the bits of the ReasonFlags BIT STRING.
 */
public class ReasonsMask
{
    /**
     * FLAGS and NAMES are parallel: NAMES[i] names the bit FLAGS[i], and toString prints reasons
     * in this order.
     */
    private static final int[] FLAGS = { ReasonFlags.unused, ReasonFlags.keyCompromise,
            ReasonFlags.cACompromise, ReasonFlags.affiliationChanged, ReasonFlags.superseded,
            ReasonFlags.cessationOfOperation, ReasonFlags.certificateHold,
            ReasonFlags.privilegeWithdrawn, ReasonFlags.aACompromise };

    private static final String[] NAMES = { "unused", "keyCompromise", "cACompromise",
            "affiliationChanged", "superseded", "cessationOfOperation", "certificateHold",
            "privilegeWithdrawn", "aACompromise" };

    /** Every reason, the unused bit included. */
    public static final ReasonsMask allReasons = new ReasonsMask(ReasonFlags.unused
            | ReasonFlags.keyCompromise | ReasonFlags.cACompromise | ReasonFlags.affiliationChanged
            | ReasonFlags.superseded | ReasonFlags.cessationOfOperation | ReasonFlags.certificateHold
            | ReasonFlags.privilegeWithdrawn | ReasonFlags.aACompromise);

    private int reasons;

    public ReasonsMask()
    {
        this(0);
    }

    public ReasonsMask(int reasons)
    {
        this.reasons = reasons;
    }

    /**
     * Changes this mask in place, unlike intersect and xor, which return new masks.
     */
    public void addReasons(ReasonsMask mask)
    {
        reasons |= mask.getReasons();
    }

    public boolean isAllReasons()
    {
        // Exact equality: a mask that also held a bit outside the nine reasons would not count as
        // all.
        return reasons == allReasons.reasons;
    }

    public ReasonsMask intersect(ReasonsMask mask)
    {
        return new ReasonsMask(reasons & mask.getReasons());
    }

    /**
     * True when this mask holds a reason that the given mask lacks.
     */
    public boolean hasNewReasons(ReasonsMask mask)
    {
        // For example, keyCompromise|cACompromise against a mask of keyCompromise leaves
        // cACompromise, so true; an empty mask of its own always gives false.
        return (reasons & ~mask.getReasons()) != 0;
    }

    public ReasonsMask xor(ReasonsMask mask)
    {
        return new ReasonsMask(reasons ^ mask.getReasons());
    }

    public int getReasons()
    {
        return reasons;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // An empty mask prints as an empty string.
        for (int index = 0; index < FLAGS.length; index++) {
            if ((reasons & FLAGS[index]) != 0) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(NAMES[index]);
            }
        }
        return sb.toString();
    }
}
