package com.tordafen.lp7.signature.signedattributes.role;

/**
 * The signer role signed attribute.
 */
public interface LP7SignerRole {

	LP7ClaimedRoles getClaimedRoles();
}
