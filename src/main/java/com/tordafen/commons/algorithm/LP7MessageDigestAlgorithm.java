package com.tordafen.commons.algorithm;

/**
 * Holds only the name. OID and URI are looked up on every call, so an unknown name is accepted
 * here and later gives null from both getters.
 */
public class LP7MessageDigestAlgorithm implements LP7Algorithm {
	private String algorithmName; 

	public final static LP7MessageDigestAlgorithm MD5 = new LP7MessageDigestAlgorithm("MD5"); 
	public final static LP7MessageDigestAlgorithm SHA1 = new LP7MessageDigestAlgorithm("SHA1"); 
	public final static LP7MessageDigestAlgorithm SHA256 = new LP7MessageDigestAlgorithm("SHA256"); 
	public final static LP7MessageDigestAlgorithm SHA384 = new LP7MessageDigestAlgorithm("SHA384"); 
	public final static LP7MessageDigestAlgorithm SHA512 = new LP7MessageDigestAlgorithm("SHA512"); 
	public final static LP7MessageDigestAlgorithm RIPEMD160 = new LP7MessageDigestAlgorithm("RIPEMD160"); 
	
	/**
	 * Get a message digest algorithm with given algorithm name in JCA format
	 * 
	 * @param digestAlgorithmName name of the algorithm in JCA format. 
	 * 			Ex: <pre>MD5, SHA1, SHA256, SHA384, SHA512, RIPEMD160, etc</pre>
	 */
	public static LP7MessageDigestAlgorithm getInstance(String digestAlgorithmName){
		// Always a new instance and the name is not checked. equals is not overridden, so
		// getInstance("SHA1") is not equal to SHA1.
		return new LP7MessageDigestAlgorithm(digestAlgorithmName);
	}
		
	private LP7MessageDigestAlgorithm(String algorithmJCAName) {
		this.algorithmName = algorithmJCAName;
	}
	
	public String getAlgorithmOID() {
		// The lookup upper-cases the name, so "sha1" and "SHA-1" also resolve.
		return LP7AlgoUtils.getAlgorithmOID(algorithmName);		
	}

	public String getAlgorithmURI() {
		return LP7AlgoUtils.getAlgorithmURI(algorithmName);
	}

	public String getAlgorithmName() {
		return algorithmName;
	}

	public String toString(){
		return new StringBuffer().append("Message digest algorithm name: ").append(getAlgorithmName()).toString(); 
	}
}
