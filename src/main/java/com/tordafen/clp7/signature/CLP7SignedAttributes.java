/*
 * Parses a CMS signed-attribute table into typed fields once, in the table constructor, and then
 * hands them out through getters that do no further parsing or checking. Each attribute is looked
 * up by its object identifier. Policy, production place, signer attribute and commitment type are
 * wrapped in this package's classes, while the signing-certificate forms and content hints keep
 * their Bouncy Castle ASN.1 types. No method changes a field after construction. The validator
 * reads the signing-certificate getters in the same V2, V1, other order that the constructor uses
 * to fill them.
 */
package com.tordafen.clp7.signature;

import com.tordafen.clp7.signature.signedattrs.cti.CLP7CommitmentTypeIndication;
import com.tordafen.clp7.signature.signedattrs.location.CLP7SignatureProductionPlace;
import com.tordafen.clp7.signature.signedattrs.policy.CLP7SignaturePolicy;
import com.tordafen.clp7.signature.signedattrs.role.CLP7SignerRole;
import com.tordafen.clp7.utils.LP7ObjectIdentifiers;
import com.tordafen.lp7.signature.LP7SignatureException;
import com.tordafen.lp7.signature.LP7SignedAttributes;
import com.tordafen.lp7.signature.signedattributes.cti.LP7CommitmentTypeIndication;
import com.tordafen.lp7.signature.signedattributes.location.LP7SignatureProductionPlace;
import com.tordafen.lp7.signature.signedattributes.policy.LP7SignaturePolicy;
import com.tordafen.lp7.signature.signedattributes.role.LP7SignerRole;

import java.math.BigInteger;
import java.util.Date;

import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.esf.CommitmentTypeIndication;
import org.bouncycastle.asn1.esf.ESFAttributes;
import org.bouncycastle.asn1.esf.SignaturePolicyIdentifier;
import org.bouncycastle.asn1.esf.SignerLocation;
import org.bouncycastle.asn1.esf.SignerAttribute;
import org.bouncycastle.asn1.ess.ContentHints;
import org.bouncycastle.asn1.ess.OtherSigningCertificate;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

/**
 * CAdES BES Signed Attributes
 */
public class CLP7SignedAttributes implements LP7SignedAttributes {
	/**
	 * Attributes are parsed from a CMS signed-attribute table. Each optional attribute stays null
	 * when absent, and only the first value of each attribute is read.
	 */
	private BigInteger signatureVersion;
	/**
	 * Null when absent. The validator then keeps the caller's PKIX date unless a signature
	 * timestamp supplies one, and a timestamp's time overrides this value even when both are
	 * present.
	 */
	private Date signingTime;
	private SigningCertificate signingCertificate;
	private SigningCertificateV2 signingCertificateV2;
	private OtherSigningCertificate otherSigningCertificate;
	private CLP7SignaturePolicy signaturePolicy;
	private CLP7SignatureProductionPlace signatureProductionPlace;
	private CLP7SignerRole signerRole;
	private ContentHints contentHints;
	private CLP7CommitmentTypeIndication commitmentTypeIndication;

	/**
	 * Leaves every field null, including all signing-certificate forms.
	 */
	public CLP7SignedAttributes() {
	}

	/**
	 * Only a missing signing-certificate attribute raises LP7SignatureException here. A malformed
	 * value makes a getInstance call throw, and that exception propagates unchanged.
	 */
	public CLP7SignedAttributes(AttributeTable table) throws LP7SignatureException {
		// The version attribute is optional, so getVersion returns null when it is absent.
		Attribute attr = table.get(LP7ObjectIdentifiers.id_lp7_aa_signatureVersion);

		if (attr != null) {
			DERInteger obj = DERInteger.getInstance(attr.getAttrValues().getObjectAt(0).getDERObject());
			this.signatureVersion = obj.getValue();
		}

		attr = table.get(CMSAttributes.signingTime);

		if (attr != null) {
			// Time accepts both UTCTime and GeneralizedTime encodings.
			Time obj = Time.getInstance(attr.getAttrValues().getObjectAt(0).getDERObject());
			this.signingTime = obj.getDate();
		}

		// At most one signing-certificate form is stored: V2 first, then V1, then the other form.
		// The getters for the lower-precedence forms return null even when those forms are present
		// in the table.
		attr = table.get(PKCSObjectIdentifiers.id_aa_signingCertificateV2);

		if (attr != null) {
			// One SigningCertificateV2 value may hold several ESSCertIDv2 entries. The validator
			// accepts the signer certificate if any one of them matches.
			signingCertificateV2 = SigningCertificateV2.getInstance(
					attr.getAttrValues().getObjectAt(0).getDERObject()
				);
		} else {
			attr = table.get(PKCSObjectIdentifiers.id_aa_signingCertificate);
			
			if (attr != null) { 
				signingCertificate = SigningCertificate.getInstance(
						attr.getAttrValues().getObjectAt(0).getDERObject()
					);
			} else {
				// Looked up only when neither the V2 nor the V1 attribute is in the table.
				attr = table.get(PKCSObjectIdentifiers.id_aa_ets_otherSigCert);
				
				if (attr != null) {
					otherSigningCertificate = OtherSigningCertificate.getInstance(
							attr.getAttrValues().getObjectAt(0).getDERObject()
						);
				} else {
					// A table without any signing-certificate attribute is rejected during
					// parsing, because CAdES-BES requires one.
					throw new LP7SignatureException("No Signing Certificate found in signed attributes (a CLP7 signature MUST be a CAdES-BES)");
				}
			}
		}

		attr = table.get(PKCSObjectIdentifiers.id_aa_ets_sigPolicyId);

		if (attr != null) {
			SignaturePolicyIdentifier obj = SignaturePolicyIdentifier.getInstance(
					attr.getAttrValues().getObjectAt(0).getDERObject()
				);
			// The wrapper provides the verify method that the validator calls when the caller
			// passes signature policy bytes.
			this.signaturePolicy = new CLP7SignaturePolicy(obj);
		}

		attr = table.get(ESFAttributes.signerLocation);
		
		if (attr != null) {
			SignerLocation obj = SignerLocation.getInstance(
					attr.getAttrValues().getObjectAt(0).getDERObject()
				);
			this.signatureProductionPlace = new CLP7SignatureProductionPlace(obj);
		}

		attr = table.get(PKCSObjectIdentifiers.id_aa_ets_signerAttr);
		
		if (attr != null) {
			SignerAttribute obj = SignerAttribute.getInstance(
					attr.getAttrValues().getObjectAt(0).getDERObject()
				);
			// The signer attribute is exposed through the LP7SignerRole interface.
			this.signerRole = new CLP7SignerRole(obj);
		}

		attr = table.get(PKCSObjectIdentifiers.id_aa_contentHint);
		
		if (attr != null) {
			// Kept as the raw ContentHints object, with no wrapper, unlike the policy, place, role
			// and commitment attributes.
			this.contentHints = ContentHints.getInstance(
					attr.getAttrValues().getObjectAt(0).getDERObject()
				);
		}

		attr = table.get(ESFAttributes.commitmentType);
		
		if (attr != null) {
			CommitmentTypeIndication obj = CommitmentTypeIndication.getInstance(
					attr.getAttrValues().getObjectAt(0).getDERObject()
				);
			// Wrapped so that getCommitmentTypeIndication can return it as the
			// LP7CommitmentTypeIndication interface.
			this.commitmentTypeIndication = new CLP7CommitmentTypeIndication(obj);
		}
	}

	public BigInteger getVersion() {
		return signatureVersion;
	}

	public Date getSigningTime() {
		return signingTime;
	}

	public SigningCertificate getSigningCertificate() {
		return signingCertificate;
	}

	/**
	 * The validator consults this getter first, and the V1 and other forms only when it returns
	 * null.
	 */
	public SigningCertificateV2 getSigningCertificateV2() {
		return signingCertificateV2;
	}

	public OtherSigningCertificate getOtherSigningCertificate() {
		return otherSigningCertificate;
	}

	/**
	 * Null when the table has no signature policy identifier.
	 */
	public LP7SignaturePolicy getSignaturePolicy() {
		return signaturePolicy;
	}

	public LP7SignatureProductionPlace getSignatureProductionPlace() {
		return signatureProductionPlace;
	}

	public LP7SignerRole getSignerRole() {
		return signerRole;
	}

	public LP7CommitmentTypeIndication getCommitmentTypeIndication() {
		return this.commitmentTypeIndication;
	}
	
	public ContentHints getContentHints() {
		return this.contentHints;
	}
}
