/*
 * Wraps a BouncyCastle SigPolicyQualifiers. It is either given directly or assembled from a list
 * of CLP7SigPolicyQualifier items, unwrapped in order.
 */
package com.tordafen.clp7.signature.signedattrs.policy;

import com.tordafen.lp7.signature.signedattributes.policy.LP7SigPolicyQualifiers;

import java.util.List;

import org.bouncycastle.asn1.esf.SigPolicyQualifierInfo;
import org.bouncycastle.asn1.esf.SigPolicyQualifiers;

/**
 * CLP7 Signature Policy Qualifiers.
 */
public class CLP7SigPolicyQualifiers implements LP7SigPolicyQualifiers {

	private SigPolicyQualifiers qualifiers;

	public CLP7SigPolicyQualifiers(SigPolicyQualifiers qualifiers) {
		this.qualifiers = qualifiers;
	}

	/**
	 * @param qualifiers the CLP7SigPolicyQualifier items made by the CLP7SigPolicyQualifierFactory
	 */
	public CLP7SigPolicyQualifiers(List qualifiers) {
		SigPolicyQualifierInfo[] infos = new SigPolicyQualifierInfo[qualifiers.size()];
		for (int i = 0; i < infos.length; i++) {
			// Each element is cast to CLP7SigPolicyQualifier, so any other type throws
			// ClassCastException. The list order is kept, and an empty list gives an empty
			// sequence.
			infos[i] = ((CLP7SigPolicyQualifier) qualifiers.get(i)).getSigPolicyQualifierInfo();
		}
		this.qualifiers = new SigPolicyQualifiers(infos);
	}

	public SigPolicyQualifiers getQualifiers() {
		return qualifiers;
	}
}
