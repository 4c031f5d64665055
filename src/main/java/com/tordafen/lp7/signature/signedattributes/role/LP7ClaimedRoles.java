package com.tordafen.lp7.signature.signedattributes.role;

import java.util.Collection;

/**
 * The roles claimed by the signer.
 */
public interface LP7ClaimedRoles {

	int getClaimedRoleCount();

	String getClaimedRoleAt(int index);

	Collection getClaimedRoles();
}
