/*
 * Makes a signer role by copying each entry of the inherited claimedRoles list into a new
 * CLP7ClaimedRoles.
 */
package com.tordafen.clp7.signature.signedattrs.role;

import com.tordafen.lp7.signature.signedattributes.role.LP7SignerRole;
import com.tordafen.lp7.signature.signedattributes.role.LP7SignerRoleFactorySpi;

/**
 * CLP7 Signer Role Factory.
 */
public class CLP7SignerRoleFactory extends LP7SignerRoleFactorySpi {
		
     /**
      * @see com.tordafen.lp7.signature.signedattributes.role.LP7SignerRoleFactorySpi#engineGenerate()
      */
     public LP7SignerRole engineGenerate() {		
    	 CLP7ClaimedRoles clp7ClaimedRoles = new CLP7ClaimedRoles();
    	 for (int i = 0; i < claimedRoles.size(); i++) {
    		 // Each entry must be a String, or the cast throws ClassCastException. Because the
    		 // entries are copied, later changes to claimedRoles do not reach the returned role.
    		 clp7ClaimedRoles.addClaimedRole((String)claimedRoles.get(i));
    	 }    	 
    	 return new CLP7SignerRole(clp7ClaimedRoles);		
     }

}
