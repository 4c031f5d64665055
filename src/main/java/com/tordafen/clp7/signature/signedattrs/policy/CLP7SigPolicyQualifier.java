/*
 * Wraps one BouncyCastle SigPolicyQualifierInfo, the item that CLP7SigPolicyQualifiers gathers
 * into a SigPolicyQualifiers sequence.
 */
package com.tordafen.clp7.signature.signedattrs.policy;

import com.tordafen.lp7.signature.signedattributes.policy.LP7SigPolicyQualifier;

import org.bouncycastle.asn1.esf.SigPolicyQualifierInfo;

/**
 * CLP7 Signature Policy Qualifier.
 */
public class CLP7SigPolicyQualifier implements LP7SigPolicyQualifier {

	private SigPolicyQualifierInfo sigPolicyQualifierInfo;

	public CLP7SigPolicyQualifier(SigPolicyQualifierInfo sigPolicyQualifierInfo) {
		this.sigPolicyQualifierInfo = sigPolicyQualifierInfo;
	}

	public SigPolicyQualifierInfo getSigPolicyQualifierInfo() {
		return sigPolicyQualifierInfo;
	}
}
