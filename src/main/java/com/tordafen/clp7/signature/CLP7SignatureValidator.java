/*
 * Validates a CMS signer: it recomputes the signed digest, checks it against the messageDigest
 * attribute, and verifies the signature value over the DER-encoded signed attributes with the
 * signer's public key. It then requires a signing-certificate attribute that matches the signer
 * certificate. When parameters are supplied, it also runs PKIX path validation dated by the first
 * timestamp or the signing time, checks the signature policy and timestamps, and calls any extra
 * checkers. Failures surface as CertPathValidatorException or LP7SignatureValidatorException.
 */
package com.tordafen.clp7.signature;

import com.tordafen.clp7.CLP7Provider;
import com.tordafen.clp7.content.CLP7SignedData;
import com.tordafen.clp7.utils.CLP7CertUtils;
import com.tordafen.commons.algorithm.LP7AlgoUtils;
import com.tordafen.lp7.LP7Exception;
import com.tordafen.lp7.signature.LP7Signature;
import com.tordafen.lp7.signature.LP7SignatureChecker;
import com.tordafen.lp7.signature.LP7SignatureException;
import com.tordafen.lp7.signature.LP7SignatureValidatorException;
import com.tordafen.lp7.signature.LP7SignatureValidatorParameters;
import com.tordafen.lp7.signature.LP7SignatureValidatorResult;
import com.tordafen.lp7.signature.LP7SignatureValidatorSpi;
import com.tordafen.lp7.signature.LP7UnsignedAttributes;
import com.tordafen.lp7.signature.unsignedattributes.LP7SignatureTimeStamp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertPathValidatorResult;
import java.security.cert.CertStore;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.OtherCertID;
import org.bouncycastle.asn1.ess.OtherSigningCertificate;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;
import org.bouncycastle.tsp.TimeStampToken;

/**
 * CLP7 Validator
 */
public class CLP7SignatureValidator extends LP7SignatureValidatorSpi {
	/**
	 * Validate the CLP7 signature.
	 * Return a LP7SignatureValidatorResult if the signature is valid
     * and throw an exception if it is invalid.
     * 
	 * @see LP7SignatureValidatorResult
	 */
	public LP7SignatureValidatorResult engineValidate(LP7Signature signature, LP7SignatureValidatorParameters parameters) throws CertPathValidatorException, LP7SignatureValidatorException {

		//Verify supplied signature type
		if (!(signature instanceof CLP7Signature)) {
			// Thrown before the try block, so this unchecked exception reaches the caller
			// unwrapped.
			throw new IllegalArgumentException("Cannot validate this signature type '"
					+ signature.getClass().getName() + "'");
		}

		CLP7Signature clp7Signature = (CLP7Signature) signature;

		try {
			//Check the digest value and the signing value
			boolean verify = doVerify(clp7Signature, CLP7Provider.bouncyCastleProvider.getName());
			// A false result means only that the cryptographic check over the signed attributes
			// failed; digest or content-type mismatches arrive as LP7Exception and are wrapped by
			// the generic handler below.
			if (!verify) {
				throw new LP7SignatureValidatorException("Checking signature value failed");
			}

			// Runs whether or not parameters are given, so every signature must carry one of the
			// three signing-certificate attributes.
			verifySigningCertificate(clp7Signature);

			// Stays null unless PKIX parameters are supplied, and the result then carries null.
			CertPathValidatorResult pkixValidationResult = null;

			if (parameters != null) {
				//Check the signature certificate chain
				PKIXParameters pkixParameters = parameters.getPkixParameters();

				if (pkixParameters != null) {
					//Determine the date
					Date date = signature.getSignedAttributes().getSigningTime();
					
					//If there is a signature timestamp use that instead of signing time
					if (signature.getUnsignedAttributes().getSignatureTimeStampCount() > 0) {
						// Only the first timestamp's generation time is used, and it overrides the
						// signing time; if neither exists, the parameters keep their own date.
						LP7SignatureTimeStamp signatureTimeStamp = signature.getUnsignedAttributes().getSignatureTimeStampAt(0);
						date = signatureTimeStamp.getTimeStampToken().getTimeStampInfo().getGenTime();
					}

					if (date != null) {
						// This changes the caller's PKIXParameters object, so a later reuse of the
						// same parameters sees this date.
						pkixParameters.setDate(date);
					}

					//Create a cert path from the signers certificate
					List certs = Arrays.asList(clp7Signature.getSignerCertificatePath());
					CertificateFactory cf = CertificateFactory.getInstance("X.509", CLP7Provider.bouncyCastleProvider);
					CertPath certPath = cf.generateCertPath(certs);

					//Run the standard PKIX validation algorithm on the certPath
					CertPathValidator cpv = CertPathValidator.getInstance("PKIX", CLP7Provider.bouncyCastleProvider);
					// A failed path throws CertPathValidatorException, which the first catch
					// rethrows unchanged.
					pkixValidationResult = cpv.validate(certPath, pkixParameters);
				}

				byte[] signaturePolicy = parameters.getSignaturePolicy();

				if (signaturePolicy != null) {
					// Runs only when the caller supplies policy bytes; the policy is read from the
					// signature's signed attributes.
					clp7Signature.getSignedAttributes().getSignaturePolicy().verify(signaturePolicy, CLP7Provider.bouncyCastleProvider.getName());
				}

				//Check validation data
				if (parameters.isVerifyValidationDataEnabled()) {
					LP7UnsignedAttributes unsignedAttributes = clp7Signature.getUnsignedAttributes();

					for (int i = 0; i < unsignedAttributes.getSignatureTimeStampCount(); i++) {
						// Each timestamp is validated against the first certificate in the token's
						// own store that matches the token's signer ID; a token with no such
						// certificate fails the whole validation.
						LP7SignatureTimeStamp signatureTimeStamp = unsignedAttributes.getSignatureTimeStampAt(i);
						TimeStampToken timeStampToken = signatureTimeStamp.getTimeStampToken();
						CertStore timeStampCertStore = timeStampToken.getCertificatesAndCRLs("Collection", CLP7Provider.bouncyCastleProvider.getName());
						Collection timeStampCertCollection = timeStampCertStore.getCertificates(timeStampToken.getSID());
						Iterator iter = timeStampCertCollection.iterator();

						if (iter.hasNext()) {
							X509Certificate tsaCert = (X509Certificate) iter.next();
							signatureTimeStamp.validate(tsaCert, CLP7Provider.bouncyCastleProvider.getName());
						} else {
							throw new LP7SignatureValidatorException("Time stamp token does not contain the signer certificate");
						}
					}
				}

				//Call other signature checkers, if any
				List signatureCheckers = parameters.getSignatureCheckers();
				// The checkers run in list order, and the first one that throws aborts validation;
				// a non-validator exception is wrapped below.
				Iterator iter = signatureCheckers.iterator();

				while (iter.hasNext()) {
					LP7SignatureChecker signatureChecker = (LP7SignatureChecker) iter.next();
					signatureChecker.check(signature);
				}
			}

			//If we made it here the signature must be valid
			return new LP7SignatureValidatorResult(signature, pkixValidationResult);

		} catch (CertPathValidatorException cpve) {
			// Both known exception types pass through unchanged so that callers can tell path
			// failures from signature failures; anything else becomes a wrapped validator
			// exception.
			throw cpve;
		} catch (LP7SignatureValidatorException sve) {
			throw sve;
		} catch (Exception e) {
			throw new LP7SignatureValidatorException("Signature validation failed: " + e.getMessage(), e);
		}
	}

	/**
	 * Returns the Signature.verify outcome, and throws for missing attributes, digest or
	 * content-type mismatches and bad keys.
	 */
	private boolean doVerify(CLP7Signature clp7Signature, String providerName) throws LP7Exception, NoSuchAlgorithmException, NoSuchProviderException {
		String digestAlgID = clp7Signature.getSignerInfo().getDigestAlgorithm().getObjectId().getId();
		String digestAlgName = LP7AlgoUtils.getAlgorithmNameFromOID(digestAlgID);
		String signAlgOID = clp7Signature.getSignatureAlgorithm().getAlgorithmOID();
		String signDigestSignAlgName = LP7AlgoUtils.getDigestWithSignatureName(digestAlgID, signAlgOID);
		// The MessageDigest is used only to hash the content or the countersigned value, while the
		// Signature hashes the encoded attributes itself.
		Signature signature = Signature.getInstance(signDigestSignAlgName, providerName); //Use the signature digest name not the digest name
		MessageDigest digest = MessageDigest.getInstance(digestAlgName, providerName);

		try {
			SignerInfo info = clp7Signature.getSignerInfo();
			PublicKey publicKey = clp7Signature.getSignerCertificate().getPublicKey();
			signature.initVerify(publicKey);

			// messageDigest is required on both paths, but contentType is required only for
			// content signatures.
			AttributeTable table = new AttributeTable(info.getAuthenticatedAttributes());
			Attribute hash = table.get(CMSAttributes.messageDigest);
			Attribute contentType = table.get(CMSAttributes.contentType);

			if (hash == null) {
				throw new SignatureException("No hash for content found in signed attributes");
			}

			byte[] newhash = null;
			DERObjectIdentifier expectedContentType = null;

			// A countersignature signs the hash of the countersigned signature's value, so no
			// content-type check applies and expectedContentType stays null.
			if (clp7Signature instanceof CLP7CounterSignature) {
				CLP7Signature c = (CLP7Signature) (((CLP7CounterSignature) clp7Signature).getCounterSignedSignature());
				newhash = digest.digest(c.getSignatureValue());
			} else {
				if (contentType == null) {
					throw new SignatureException("No content type id found in signed attributes");
				}

				// A non-countersignature is assumed to be a content signature holding
				// CLP7SignedData; the casts fail otherwise, and that failure is wrapped by
				// engineValidate.
				CLP7SignedData signedContent = (CLP7SignedData) ((CLP7ContentSignature) clp7Signature).getSignedContent();

				if (signedContent == null) {
					throw new LP7Exception("Signed data is not supplied");
				}
				
				//Digest the signed content
				newhash = signedContent.calculateDigest(digestAlgName);

				// Only the id-data content type is accepted for content signatures.
				expectedContentType = PKCSObjectIdentifiers.data; //Hard code as data
			}

			// Only the first value of the messageDigest attribute is compared.
			DERObject hashObj = hash.getAttrValues().getObjectAt(0).getDERObject();

			if (hashObj instanceof ASN1OctetString) {
				byte[] signedHash = ((ASN1OctetString) hashObj).getOctets();
				if (!MessageDigest.isEqual(newhash, signedHash)) {
					throw new SignatureException("Content hash found in signed attributes different");
				}
			} else if (hashObj instanceof DERNull) {
				// A NULL digest value is accepted only when no digest was computed.
				if (newhash != null)
					throw new SignatureException("NULL hash found in signed attributes when one expected");
			}

			if (expectedContentType != null) {
				DERObjectIdentifier foundOID = (DERObjectIdentifier) contentType.getAttrValues().getObjectAt(0);
				if (!(foundOID.equals(expectedContentType))) {
					throw new SignatureException("contentType in signed attributes different");
				}
			}

			// The signature covers the DER encoding of the whole signed-attribute SET, not the
			// content; the messageDigest attribute checked above binds the content to it.
			signature.update(getEncodedSignedAttributes(info.getAuthenticatedAttributes()));

			//Verify against signers public key
			return signature.verify(clp7Signature.getSignatureValue());
		} catch (InvalidKeyException e) {
			// Each checked crypto failure is mapped to LP7Exception, keeping the original as the
			// cause.
			throw new LP7Exception("Key not appropriate to signature in message", e);
		} catch (IOException e) {
			throw new LP7Exception("Cannot process mime object to create signature", e);
		} catch (SignatureException e) {
			throw new LP7Exception("Invalid signature format in message", e);
		}
	}

	private byte[] getEncodedSignedAttributes(ASN1Set signedAttributes) throws IOException {
		// Re-encoding in DER gives the SET tag and canonical ordering that the verifier hashes; a
		// null set yields null.
		if (signedAttributes != null) {
			ByteArrayOutputStream bOut = new ByteArrayOutputStream();

			DEROutputStream aOut = new DEROutputStream(bOut);

			aOut.writeObject(signedAttributes);

			return bOut.toByteArray();
		}
		
		return null;
	}

	private void verifySigningCertificate(CLP7Signature signature) throws LP7SignatureException {
		// Only one attribute kind is collected, chosen in the order V2, then V1, then the other
		// form, even when several are present.
		List certIDs = new ArrayList();

		CLP7SignedAttributes signed = (CLP7SignedAttributes) signature.getSignedAttributes();
		SigningCertificateV2 signingCertV2 = signed.getSigningCertificateV2();
		SigningCertificate signingCert = signed.getSigningCertificate();
		OtherSigningCertificate otherSigningCert = signed.getOtherSigningCertificate();

		if (signingCertV2 != null) {
			ESSCertIDv2[] certs = signingCertV2.getCerts();

			for (int i = 0; i < certs.length; i++) {
				certIDs.add(certs[i]);
			}
		} else if (signingCert != null) {
			ESSCertID[] certs = signingCert.getCerts();

			for (int i = 0; i < certs.length; i++) {
				certIDs.add(certs[i]);
			}
		} else if (otherSigningCert != null) {
			OtherCertID[] certs = otherSigningCert.getCerts();

			for (int i = 0; i < certs.length; i++) {
				certIDs.add(certs[i]);
			}
		} else {
			throw new LP7SignatureException("No SigningCertificate found.");
		}

		Object certID = null;
		boolean verified = false;
		Iterator iter = certIDs.iterator();

		while (iter.hasNext()) {
			certID = iter.next();
			try {
				if (certID instanceof ESSCertIDv2) {
					ESSCertIDv2 essCertID = (ESSCertIDv2) certID;

					// SHA-256 is the default hash for ESSCertIDv2 when the algorithm field is
					// omitted.
					String digestAlgOID = NISTObjectIdentifiers.id_sha256.getId();

					if (essCertID.getHashAlgorithm() != null) {
						digestAlgOID = essCertID.getHashAlgorithm().getObjectId().getId();
					}

					CLP7CertUtils.verifySigningCert(signature.getSignerCertificate(), digestAlgOID, essCertID.getCertHash(), essCertID.getIssuerSerial(), CLP7Provider.bouncyCastleProvider);
				} else if (certID instanceof ESSCertID) {
					ESSCertID essCertID = (ESSCertID) certID;

					// ESSCertID always uses SHA-1.
					CLP7CertUtils.verifySigningCert(signature.getSignerCertificate(), X509ObjectIdentifiers.id_SHA1.getId(), essCertID.getCertHash(), essCertID.getIssuerSerial(), CLP7Provider.bouncyCastleProvider);
				} else {
					OtherCertID essCertID = (OtherCertID) certID;

					String digestAlgOID = essCertID.getAlgorithmHash().getObjectId().getId();

					CLP7CertUtils.verifySigningCert(signature.getSignerCertificate(), digestAlgOID, essCertID.getCertHash(), essCertID.getIssuerSerial(), CLP7Provider.bouncyCastleProvider);
				}

				// Any single matching ID is enough; exceptions from non-matching IDs are
				// swallowed, and the loop tries the next one.
				verified = true;
				break;
			} catch (Exception e) {
				//Ignore
			}
		}

		if (!(verified)) {
			// Reached when no ID matched the signer certificate, including when the attribute held
			// an empty list.
			throw new LP7SignatureException("Signing certificate verification failed for the signer's certificate.");
		}
	}
}
