package com.tordafen.xlp7.timestamp;

import com.tordafen.xlp7.LP7Crypto;
import com.tordafen.xlp7.exceptions.LP7Exception;
import com.tordafen.xlp7.exceptions.LP7TimeStampException;
import com.tordafen.xlp7.exceptions.LP7TimeStampValidationException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.tsp.TSTInfo;

/**
 * Each <code>TimeStampToken</code> object encapsulates an RFC 3161 Time Stamp Token.
 * This interface defines the functionality available by this implementation.
 */
public class TimeStampToken implements LP7TimeStampToken {
	private String jceProvider;
	private Certificate[] certificatePath;
	private SignedData signedData;
	private SignerInfo signerInfo;
	private TimeStampTokenInfo timeStampTokenInfo;

	/** 
	 * not externally visible, reads the token info, the signer info and the
	 * certificate path from the SignedData object.
	 */
	private void readSignedData(SignedData sd)
			throws LP7TimeStampException, LP7Exception {
		signedData = sd;

		if (!signedData.getEncapContentInfo().getContentType().getId()
				.equals(PKCSObjectIdentifiers.id_ct_TSTInfo.getId())) {
			throw new LP7TimeStampException("ContentInfo object not for a time stamp.");
		}

		// Exactly one SignerInfo is allowed. Zero or several signers raise an unchecked
		// IllegalArgumentException, not an LP7 exception.
		if (sd.getSignerInfos().size() != 1) {
			throw new IllegalArgumentException("Time-stamp token signed by "
					+ sd.getSignerInfos().size()
					+ " signers, but it must contain just the TSA signature.");
		}

		ContentInfo encapContentInfo = signedData.getEncapContentInfo();

		if (!PKCSObjectIdentifiers.id_ct_TSTInfo.equals(encapContentInfo
				.getContentType())) {
			throw new LP7TimeStampException("Invalid TimeStampTokenInfo.");
		}

		timeStampTokenInfo = new TimeStampTokenInfo(
				TSTInfo.getInstance(encapContentInfo.getContent()));

		this.signerInfo =  SignerInfo.getInstance(sd.getSignerInfos().getObjects().nextElement());

		// Signed attributes are mandatory: verify() reads contentType, messageDigest and
		// signingCertificate from them, and the signature is computed over them.
		if (signerInfo.getAuthenticatedAttributes() == null) {
			throw new LP7TimeStampException("No signed attributes");
		}

		// The signer certificate must be embedded in the token; an empty certificate set is
		// rejected here.
		if (signedData.getCertificates() == null
				|| signedData.getCertificates().size() == 0) {
			throw new LP7TimeStampException("No certificate found.");
		}

		// Uses jceProvider, so both constructors must set that field before calling
		// readSignedData.
		Collection certs = TimeStampUtils.getCertificates(signedData,
				jceProvider);

		// getCertificate() later takes element 0 of this path as the signer certificate.
		certificatePath = TimeStampUtils.buildCertificatePath(certs,
				signerInfo.getSID());
	}

	/**
	 * Create a TimeStampToken object from a CMS ContentInfo.
	 *
	 * @param contentInfo the ContentInfo holding the signed data.
	 * @param jceProvider a JCE Security provider
	 * @throws LP7TimeStampException
	 * @throws LP7Exception
	 */
	public TimeStampToken(ContentInfo contentInfo, String jceProvider)
			throws LP7TimeStampException, LP7Exception {

		// Only a CMS SignedData content type is accepted; the TSTInfo check follows in
		// readSignedData.
		if (!CMSObjectIdentifiers.signedData.equals(contentInfo.getContentType())) {
			throw new LP7TimeStampException("Invalid CMS content type for the timestamp token.");
		}

		this.jceProvider = jceProvider;

		readSignedData(SignedData.getInstance(contentInfo.getContent()));
	}

	/**
	 * Create a TimeStampToken from a PKCS7 SignedData object.
	 *
	 * @param signedData signature information to model.
	 * @param jceProvider a JCE Security provider
	 * @throws LP7TimeStampException
	 * @throws LP7Exception
	 */
	public TimeStampToken(SignedData signedData, String jceProvider)
			throws LP7TimeStampException, LP7Exception {
		this.jceProvider = jceProvider;
		readSignedData(signedData);
	}

	/**
	 * @return the time stamp token info.
	 */
	public TimeStampTokenInfo getTimeStampInfo() {
		return timeStampTokenInfo;
	}

	/**
	 * return the generation time of this time stamp.
	 *
	 * @return Date time stamp time.
	 */
	public Date getGenTime() {
		return timeStampTokenInfo.getGenTime();
	}

	/**
	 * return the TSA policy
	 *
	 * @return String TSA policy
	 */
	public String getPolicy() {
		return timeStampTokenInfo.getPolicy();
	}

	/**
	 * return the certificate the signature for this time stamp is based on. 
	 */
	public X509Certificate getCertificate() {
		// Throws if the path is empty or its first entry is not X.509.
		return (X509Certificate) this.certificatePath[0];
	}

	/**
	 * return the certificate path of the certificate the signature for this time stamp is based on. 
	 */
	public Certificate[] getCertificatePath() {
		return this.certificatePath;
	}
	
	/**
	 * Validate the time stamp token.
	 */
	public void verify() throws NoSuchProviderException,
			NoSuchAlgorithmException, LP7TimeStampValidationException,
			LP7TimeStampException, LP7Exception {
		X509Certificate certificate = this.getCertificate();
		PublicKey publicKey = certificate.getPublicKey();

		try {
			String digestAlgorithmName = LP7Crypto
					.getDigestAlgorithmName(signerInfo.getDigestAlgorithm().getObjectId().getId());
			MessageDigest digester;

			// A null provider means the default JCA provider lookup.
			if (jceProvider == null) {
				digester = MessageDigest.getInstance(digestAlgorithmName);
			} else {
				digester = MessageDigest.getInstance(digestAlgorithmName,
						jceProvider);
			}

			// The digest covers the encoding of the parsed TSTInfo and must equal the
			// messageDigest attribute checked below.
			byte[] tstInfoDigest = digester.digest(timeStampTokenInfo.getTSTInfo().getEncoded());

			AttributeTable signedAttrs = new AttributeTable(
					signerInfo.getAuthenticatedAttributes());
			Hashtable signedAttributes = signedAttrs.toHashtable();

			// check contentType attribute
			Attribute attribute = (Attribute) signedAttributes
					.get(CMSAttributes.contentType);

			if (attribute == null) {
				throw new LP7TimeStampException("No content "
						+ "type id found in signed attributes.");
			}

			// Only the first attribute value is used; a value that is not an OID fails with a
			// ClassCastException.
			DERObjectIdentifier contentAttributeId = (DERObjectIdentifier) attribute
					.getAttrValues().getObjectAt(0);

			if (!PKCSObjectIdentifiers.id_ct_TSTInfo.equals(contentAttributeId)) {
				throw new LP7TimeStampException("contentType "
						+ "in signed attributes different.");
			}

			// check messageDigest attribute
			attribute = (Attribute) signedAttributes
					.get(CMSAttributes.messageDigest);

			if (attribute == null) {
				throw new LP7TimeStampException("No hash "
						+ "for content found in signed attributes.");
			}

			DEREncodable existingValue = attribute.getAttrValues()
					.getObjectAt(0);
			byte[] signedMessageDigest = ((ASN1OctetString) existingValue)
					.getOctets();

			if (!MessageDigest.isEqual(tstInfoDigest, signedMessageDigest)) {
				throw new LP7TimeStampException("Content "
						+ "hash found in signed attributes.");
			}

			// check signingCertificate attribute
			attribute = (Attribute) signedAttributes
					.get(PKCSObjectIdentifiers.id_aa_signingCertificate);

			if (attribute == null) {
				// Unlike the other attribute checks, this one raises LP7Exception rather than
				// LP7TimeStampException.
				throw new LP7Exception("No signing certificate found in signed "
						+ "attributes.");
			}

			DEREncodable currentValue = attribute.getAttrValues().getObjectAt(0);
			SigningCertificate signCert = SigningCertificate.getInstance(currentValue.getDERObject());
			// Only the first ESSCertID is checked; it must identify the signer certificate.
			ESSCertID ess = signCert.getCerts()[0];

			// Checks run against the same certificate whose key verifies the signature. This binds
			// the signed attributes to that certificate before the signature itself is checked.
			TimeStampUtils.verifyESSCertID(this.getCertificate(), ess, jceProvider);
			TimeStampUtils.validateCertificate(this.getCertificate());

			// validate signature
			String encryptionName = LP7Crypto
					.getEncryptionAlgorithmName(signerInfo.getDigestEncryptionAlgorithm().getObjectId().getId());
			String signatureName = LP7Crypto
					.getDigestWithSignatureAlgorithmName(signerInfo.getDigestAlgorithm().getObjectId().getId(), encryptionName);
			Signature signature;

			if (jceProvider == null) {
				signature = Signature.getInstance(signatureName);
			} else {
				signature = Signature.getInstance(signatureName, jceProvider);
			}

			signature.initVerify(publicKey);
			// The signature covers the signed attributes encoded as a SET, not with the [0] tag
			// they carry inside SignerInfo, as CMS requires.
			signature.update(signerInfo.getAuthenticatedAttributes().getEncoded());

			if (!signature.verify(signerInfo.getEncryptedDigest().getOctets())) {
				// Caught below and rethrown as LP7TimeStampException.
				throw new SignatureException("Invalid signature verification.");
			}
		} catch (InvalidKeyException e) {
			throw new LP7TimeStampException(
					"Public key not appropriate to signature.", e);
		} catch (IOException e) {
			throw new LP7TimeStampException(
					"Can't process DER signed attributes.", e);
		} catch (SignatureException e) {
			throw new LP7TimeStampException("Invalid signature format.", e);
		}
	}

	/**
	 * return the ContentInfo wrapping the signed data of this token.
	 */
	public ContentInfo getContentInfo() {
		// Builds a new ContentInfo around the held SignedData on every call.
		return new ContentInfo(CMSObjectIdentifiers.signedData, signedData);
	}
}
