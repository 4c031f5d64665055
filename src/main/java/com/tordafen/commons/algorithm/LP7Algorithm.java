package com.tordafen.commons.algorithm;

/**
 * LP7MessageDigestAlgorithm resolves OID and URI from the name through LP7AlgoUtils.
 */
public interface LP7Algorithm {
	/**
	 * Return the algorithm OID 
	 */
	public String getAlgorithmOID();
	
	/**
	 * Return the algorithm URI
	 */
	public String getAlgorithmURI();
	
	/**
	 * Return the algorithm name in JCA format
	 */
	public String getAlgorithmName();
}
