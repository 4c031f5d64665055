package com.tordafen.xlp7;

import com.tordafen.xades.internal.signature.signedproperties.SignaturePolicyIdentifier;

/**
 * The LP7SignaturePolicyIdentifier encapsulates the value of the
 * AR electronic signature policy identifier of a XLP7 signature.
 */
public class LP7SignaturePolicyIdentifier {

    private SignaturePolicyIdentifier signaturePolicyIdentifier;

    /**
     * Public constructor of the <code>LP7SignaturePolicyIdentifier</code>
     * object.
     *
     * @param signaturePolicyIdentifier the signature policy identifier
     */
    public LP7SignaturePolicyIdentifier(SignaturePolicyIdentifier signaturePolicyIdentifier) {
        // The reference is stored as given, without a copy or a null check.
        this.signaturePolicyIdentifier = signaturePolicyIdentifier;
    }

    /**
     * Gets the signature policy identifier.
     *
     * @return the signature policy identifier.
     */
    public SignaturePolicyIdentifier getSignaturePolicyIdentifier() {
        return signaturePolicyIdentifier;
    }
}
