package com.tordafen.lp7.signature;

import com.tordafen.lp7.signature.signedattributes.cti.LP7CommitmentTypeIndication;
import com.tordafen.lp7.signature.signedattributes.location.LP7SignatureProductionPlace;
import com.tordafen.lp7.signature.signedattributes.policy.LP7SignaturePolicy;
import com.tordafen.lp7.signature.signedattributes.role.LP7SignerRole;

import java.util.Date;

/**
 * The signed attributes of a signature; each getter returns null when the attribute is absent.
 */
public interface LP7SignedAttributes {

	Date getSigningTime();

	LP7SignaturePolicy getSignaturePolicy();

	LP7SignatureProductionPlace getSignatureProductionPlace();

	LP7SignerRole getSignerRole();

	LP7CommitmentTypeIndication getCommitmentTypeIndication();
}
