/*
 * Defines a JCA security provider named CLP7 that maps LP7 service type names to CLP7
 * implementation class names, so lookups through this provider resolve to classes in this package.
 * Loading the class also registers one shared Bouncy Castle provider instance with the platform,
 * and the content code uses that instance for message digests.
 */
package com.tordafen.clp7;

import com.tordafen.lp7.LP7Provider;

import java.security.Provider;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CLP7Provider extends LP7Provider {
	
	
	private static final long serialVersionUID = -1727679406551906984L;	
	private static String info = "CAdES v1.6.3 - CLP7 Provider" ; 
	public static String PROVIDER_NAME = "CLP7" ; 
	
	
	/**
	 * This shared instance is passed directly to MessageDigest.getInstance by CLP7SignedData, so
	 * digest lookup does not depend on finding Bouncy Castle by name.
	 */
	public static Provider bouncyCastleProvider = new BouncyCastleProvider() ;
	static
	{
		// Security.addProvider appends the provider at the lowest preference and returns -1
		// without changing anything if a provider with the same name is already installed.
		Security.addProvider(bouncyCastleProvider) ;
	}
		
	
	public CLP7Provider() {
		super(PROVIDER_NAME, 1.0, info) ;
		put("LP7DocumentFactory", "com.tordafen.clp7.document.CLP7DocumentFactory") ;
		put("LP7DocumentValidator", "com.tordafen.clp7.document.CLP7DocumentValidator") ;
		put("LP7SignedDataFactory", "com.tordafen.clp7.content.CLP7SignedDataFactory") ;
		put("LP7SignatureValidator", "com.tordafen.clp7.signature.CLP7SignatureValidator") ;
		put("LP7AppellationSignatureFactory", "com.tordafen.clp7.signature.CLP7AppellationSignatureFactory") ;
		put("LP7IndependentSignatureFactory", "com.tordafen.clp7.signature.CLP7IndependentSignatureFactory") ;
		put("LP7CounterSignatureFactory", "com.tordafen.clp7.signature.CLP7CounterSignatureFactory") ;
		put("LP7SignatureValidator", "com.tordafen.clp7.signature.CLP7SignatureValidator") ;
		put("LP7CommitmentTypeIndicationFactory", "com.tordafen.clp7.signature.signedattrs.cti.CLP7CommitmentTypeIndicationFactory") ;
		put("LP7SignatureProductionPlaceFactory", "com.tordafen.clp7.signature.signedattrs.location.CLP7SignatureProductionPlaceFactory") ;
		put("LP7SignaturePolicyFactory", "com.tordafen.clp7.signature.signedattrs.policy.CLP7SignaturePolicyFactory") ;
		put("LP7SigPolicyQualifierFactory", "com.tordafen.clp7.signature.signedattrs.policy.CLP7SigPolicyQualifierFactory") ;
		put("LP7SignerRoleFactory", "com.tordafen.clp7.signature.signedattrs.role.CLP7SignerRoleFactory") ;
		put("LP7SignatureTimeStampFactory", "com.tordafen.clp7.signature.unsignedattrs.CLP7SignatureTimeStampFactory") ;
	}
}
