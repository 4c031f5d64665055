package com.tordafen.lp7.signature.signedattributes.role;

import java.util.ArrayList;
import java.util.List;

/**
 * Service provider interface of {@link LP7SignerRoleFactory}.
 */
public abstract class LP7SignerRoleFactorySpi {

	/** The claimed roles (String). */
	protected List claimedRoles = new ArrayList();

	public abstract LP7SignerRole engineGenerate();
}
