package com.tordafen.xlp7;

import com.tordafen.xades.internal.signature.signedproperties.SignerRole;

/**
 * The LP7SignerRole encapsulates the value of the
 * AR electronic seal signer role of a XLP7 signature.
 */
public class LP7SignerRole {

    private SignerRole signerRole;

    /**
     * Public constructor of the <code>LP7SignerRole</code> object.
     *
     * @param signerRole the signer role.
     */
    public LP7SignerRole(SignerRole signerRole) {
        // The role is stored as given, without a copy or a null check, so null is accepted.
        this.signerRole = signerRole;
    }

    /**
     * Gets the signer role.
     *
     * @return the signer role.
     */
    public SignerRole getSignerRole() {
        return signerRole;
    }
}
