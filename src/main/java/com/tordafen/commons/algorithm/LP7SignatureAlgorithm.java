package com.tordafen.commons.algorithm;

/**
 *
 * 
 * This class represents a signatures algorithms. It allows to valid the
 * characteristics of the algorithm that is suitable for an algorithm and to
 * get the proper OID.
 * 
 * 
 * @see LP7AlgoUtils
 * 
 */
public class LP7SignatureAlgorithm implements LP7Algorithm{

	/* Supported algorithms */
	public static final LP7SignatureAlgorithm MD5_WITH_RSA_NOT_RECOMMANDED = 
			new LP7SignatureAlgorithm(
		"MD5withRSA");

	public static final LP7SignatureAlgorithm SHA1_WITH_RSA = new LP7SignatureAlgorithm(
			"SHA1withRSA");

	public static final LP7SignatureAlgorithm SHA256_WITH_RSA = new LP7SignatureAlgorithm(
			"SHA256withRSA");

	public static final LP7SignatureAlgorithm SHA384_WITH_RSA = new LP7SignatureAlgorithm(
			"SHA384withRSA");
	
	public static final LP7SignatureAlgorithm SHA512_WITH_RSA = new LP7SignatureAlgorithm(
			"SHA512withRSA");

	public static final LP7SignatureAlgorithm SHA1_WITH_DSA = new LP7SignatureAlgorithm(
			"SHA1withDSA");

	public static final LP7SignatureAlgorithm SHA1_WITH_ECDSA = new LP7SignatureAlgorithm(
			"SHA1withECDSA");

	private String algorithmName;
	
	/**
	 * Instantiates signature algorithm.
	 * 
	 * @param algorithmJCAName
	 *            the JCA name of the signature algorithm
	 */
	private LP7SignatureAlgorithm(final String algorithmJCAName) {
		algorithmName = algorithmJCAName;
	}

	public static LP7SignatureAlgorithm getInstance(final String algorithmJCAName){
		// Always builds a new object, so the result is never the same reference as one of the
		// constants above. The class does not override equals, so compare instances by
		// getAlgorithmName(). The name is not checked here.
		return new LP7SignatureAlgorithm(algorithmJCAName);
	}
	
	/**
	 * Returns the string representation of the object identifier (OIDs)
	 * corresponding to this algorithm.
	 * 
	 * @return the string representation of the associated OID of this algorithm
	 */
	public String getAlgorithmOID() {
		// Delegates the lookup by name, so the result depends on the name matching the name
		// LP7AlgoUtils expects, including case.
		return LP7AlgoUtils.getAlgorithmOID(algorithmName);
	}
	
	public String getAlgorithmURI() {
		return LP7AlgoUtils.getAlgorithmURI(algorithmName);
	}
	
	/**
	 * 
	 * @return the algorithm name as defined by JAVA (@see Signature#getInstance(java.lang.String))
	 */
	public String getAlgorithmName(){
		return algorithmName;
	}

	/**
	 * Returns a string representation of the object
	 * 
	 * @return a string representation of the object
	 */
	public String toString() {
		// Printed form, for example "Signature algorithm name: SHA256withRSA".
		return "Signature algorithm name: " + getAlgorithmName();
	}
}
