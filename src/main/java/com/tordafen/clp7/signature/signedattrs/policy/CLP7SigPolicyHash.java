/*
 * Holds a signature policy hash as an OtherHashAlgAndValue. It is either wrapped as given or built
 * from an LP7MessageDigestAlgorithm and digest bytes. On read, the algorithm OID is mapped back to
 * an LP7MessageDigestAlgorithm.
 */
package com.tordafen.clp7.signature.signedattrs.policy;

import com.tordafen.commons.algorithm.LP7AlgoUtils;
import com.tordafen.commons.algorithm.LP7MessageDigestAlgorithm;
import com.tordafen.lp7.signature.signedattributes.policy.LP7SigPolicyHash;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.esf.OtherHashAlgAndValue;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * CLP7 Signature Policy Hash.
 */
public class CLP7SigPolicyHash implements LP7SigPolicyHash {

	private OtherHashAlgAndValue sigPolicyHash;

	public CLP7SigPolicyHash(OtherHashAlgAndValue sigPolicyHash) {
		this.sigPolicyHash = sigPolicyHash;
	}

	public CLP7SigPolicyHash(LP7MessageDigestAlgorithm messageDigestAlgorithm, byte[] digestValue) {
		// The AlgorithmIdentifier is made from the OID alone, with no parameters.
		this.sigPolicyHash = new OtherHashAlgAndValue(
				new AlgorithmIdentifier(new DERObjectIdentifier(messageDigestAlgorithm.getAlgorithmOID())),
				new DEROctetString(digestValue));
	}

	public LP7MessageDigestAlgorithm getMessageDigestAlgorithm() {
		// The conversion runs OID to algorithm name through LP7AlgoUtils, then name to instance,
		// so it only succeeds for OIDs that LP7AlgoUtils can name.
		return LP7MessageDigestAlgorithm.getInstance(
				LP7AlgoUtils.getAlgorithmNameFromOID(sigPolicyHash.getHashAlgorithm().getObjectId().getId()));
	}

	public byte[] getDigestValue() {
		return sigPolicyHash.getHashValue().getOctets();
	}

	/**
	 * The name is kept as it stands, and it returns the wrapped ASN.1 structure itself.
	 */
	public OtherHashAlgAndValue getSigPolicyHadh() {
		return sigPolicyHash;
	}
}
