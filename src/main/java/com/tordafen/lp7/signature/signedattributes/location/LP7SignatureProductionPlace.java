package com.tordafen.lp7.signature.signedattributes.location;

/**
 * The signature production place (signer location) signed attribute.
 */
public interface LP7SignatureProductionPlace {
}
