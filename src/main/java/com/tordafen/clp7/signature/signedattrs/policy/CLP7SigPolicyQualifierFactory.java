package com.tordafen.clp7.signature.signedattrs.policy;

import com.tordafen.lp7.signature.LP7SignatureException;
import com.tordafen.lp7.signature.signedattributes.policy.LP7SigPolicyQualifier;
import com.tordafen.lp7.signature.signedattributes.policy.LP7SigPolicyQualifierFactorySpi;

import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.esf.SPUserNotice;
import org.bouncycastle.asn1.esf.SigPolicyQualifierInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.DisplayText;

/**
 * CLP7 Signature Policy Qualifier Factory: an SPuri qualifier, or else an SPUserNotice with an
 * explicit text.
 */
public class CLP7SigPolicyQualifierFactory extends LP7SigPolicyQualifierFactorySpi {

	public LP7SigPolicyQualifier engineGenerate() throws LP7SignatureException {
		// SPuri and SPUserNotice are not ASN1Encodable in this BouncyCastle version, so the
		// qualifier values are given as their ASN.1 objects.
		if (spURI != null) {
			return new CLP7SigPolicyQualifier(new SigPolicyQualifierInfo(PKCSObjectIdentifiers.id_spq_ets_uri, new DERIA5String(spURI)));
		}
		if (spUserNotice != null) {
			return new CLP7SigPolicyQualifier(new SigPolicyQualifierInfo(PKCSObjectIdentifiers.id_spq_ets_unotice,
					new SPUserNotice(null, new DisplayText(spUserNotice)).toASN1Object()));
		}
		throw new LP7SignatureException("A policy URI or a user notice must be specified");
	}
}
