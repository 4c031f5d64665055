/*
 * Keeps claimed role names as an ordered list of strings that starts empty. Only classes in this
 * package can add to it, through the package-private addClaimedRole; other callers read it by
 * count, by index or as the whole list.
 */
package com.tordafen.clp7.signature.signedattrs.role;

import com.tordafen.lp7.signature.signedattributes.role.LP7ClaimedRoles;

import java.util.ArrayList;
import java.util.Collection;

/**
 * CLP7 Claimed Roles.
 */
public class CLP7ClaimedRoles implements LP7ClaimedRoles {
	
    /** Claimed Roles */
    private ArrayList claimedRoles;

    /**
	 * Default constructor
	 */
    public CLP7ClaimedRoles() {
    	claimedRoles = new ArrayList();
    }

	/**
	 * @see com.tordafen.lp7.signature.signedattributes.role.LP7ClaimedRoles#getClaimedRoleCount()
	 */
	public int getClaimedRoleCount() {
		return claimedRoles.size();
	}

	/**
	 * @see com.tordafen.lp7.signature.signedattributes.role.LP7ClaimedRoles#getClaimedRoleAt(int)
	 */
	public String getClaimedRoleAt(int index) {
		// The index must be from 0 to count minus one, or ArrayList throws
		// IndexOutOfBoundsException.
		return (String) claimedRoles.get(index);
	}

	
	/**
	 * @see com.tordafen.lp7.signature.signedattributes.role.LP7ClaimedRoles#getClaimedRoles()
	 */
	public Collection getClaimedRoles() {
		// This is the live backing list, not a copy, so a caller who changes it changes this
		// object.
		return claimedRoles;
	}	

	/**
	 * @param claimedRole
	 */
    void addClaimedRole(String claimedRole) {
    	// Duplicates and null are stored as given; nothing is checked.
    	claimedRoles.add(claimedRole);
    }
    

}
