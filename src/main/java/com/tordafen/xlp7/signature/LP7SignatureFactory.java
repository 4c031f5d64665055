/*
 * Assembles the XML for an XAdES signature carrying XLP7 properties, as a template method. Callers
 * set the certificate path, the transaction certificate and any optional policy, place or role,
 * then call generateSignature. That method creates the signature and adds the XAdES signed
 * properties as reference 1 and the XLP7 signed properties as reference 2. It then asks
 * subclasses, in this order, for data-object properties, the index and the XLP7 element, and
 * finally for buildSignature, which adds further references through addReference and wraps the
 * result.
 */
package com.tordafen.xlp7.signature;

import com.tordafen.xades.internal.certificate.Cert;
import com.tordafen.xades.internal.policy.SignaturePolicyImplied;
import com.tordafen.xades.internal.signature.QualifyingProperties;
import com.tordafen.xades.internal.signature.SignedDataObjectProperties;
import com.tordafen.xades.internal.signature.SignedProperties;
import com.tordafen.xades.internal.signature.SignedSignatureProperties;
import com.tordafen.xades.internal.signature.signedproperties.SignaturePolicyIdentifier;
import com.tordafen.xades.internal.signature.signedproperties.SignatureProductionPlace;
import com.tordafen.xades.internal.signature.signedproperties.SignerRole;
import com.tordafen.xades.internal.signature.signedproperties.SigningCertificate;
import com.tordafen.xades.internal.signature.signedproperties.SigningTime;
import com.tordafen.xlp7.LP7Document;
import com.tordafen.xlp7.LP7SignaturePolicyIdentifier;
import com.tordafen.xlp7.LP7SignatureProductionPlace;
import com.tordafen.xlp7.LP7SignerRole;
import com.tordafen.xlp7.exceptions.LP7SignatureException;
import com.tordafen.xlp7.utils.CertUtils;
import com.tordafen.xlp7.xml.signature.LP7Properties;
import com.tordafen.xlp7.xml.signature.UnsignedProperties;
import com.tordafen.xlp7.xml.signature.XLP7Signature;
import com.tordafen.xlp7.xml.signature.signedproperties.SigningTransactionCertificate;
import com.tordafen.xlp7.xml.signature.signedproperties.XLP7SignatureElement;

import java.math.BigInteger;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.content.X509Data;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.transforms.Transforms;
import org.w3c.dom.Document;

public abstract class LP7SignatureFactory {

	public static final String ALGO_ID_SIGNATURE_DSA = "http://www.w3.org/2000/09/xmldsig#dsa-sha1";

	public static final String ALGO_ID_SIGNATURE_RSA_SHA1 = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";

	public static final String ALGO_ID_SIGNATURE_RSA_RIPEMD160 = "http://www.w3.org/2001/04/xmldsig-more#rsa-ripemd160";

	public static final String ALGO_ID_SIGNATURE_RSA_SHA256 = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";

	public static final String ALGO_ID_SIGNATURE_RSA_SHA384 = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha384";

	public static final String ALGO_ID_SIGNATURE_RSA_SHA512 = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha512";

	protected LP7Document lp7Document;
	
	protected String signatureMethodURI;
	
	/**
	 * This is replaced on every generateSignature call. Until the first call, addReference adds
	 * nothing and returns null.
	 */
	private XLP7Signature xlp7Signature;

	/**
	 * This is the number given to the next reference. generateSignature resets it to 1, so
	 * numbering restarts for each signature.
	 */
	private int indexReference;
	
	/**
	 * This path is required: generateSignature loops over it and takes the public key of element
	 * 0. A null path throws a NullPointerException, and an empty one throws an
	 * ArrayIndexOutOfBoundsException.
	 */
	private Certificate[] signerCertificatePath;
	
	private LP7SignatureProductionPlace lp7SignatureProductionPlace;
	
	private LP7SignaturePolicyIdentifier lp7SignaturePolicyIdentifier;
	
	private LP7SignerRole lp7SigneRole;
	
	/**
	 * This certificate is passed to CertUtils.getCertElement on every generateSignature call,
	 * which has no branch for it being unset.
	 */
	private X509Certificate transactionCertificate;
	
	protected LP7SignatureFactory(LP7Document lp7Document, 
									String signatureMethodURI) {
		this.lp7Document = lp7Document;
		this.signatureMethodURI = signatureMethodURI;
	}

	public void setSignerCertificatePath(Certificate[] certificates) {
		this.signerCertificatePath = certificates;
	}

	public void setSignatureProductionPlace(LP7SignatureProductionPlace lp7SignatureProductionPlace) {
		this.lp7SignatureProductionPlace = lp7SignatureProductionPlace;
	}

	public void setSignaturePolicyIdentifier(LP7SignaturePolicyIdentifier lp7SignaturePolicyIdentifier) {
		this.lp7SignaturePolicyIdentifier = lp7SignaturePolicyIdentifier;
	}
	
	public void setSignerRole(LP7SignerRole lp7SigneRole) {
		this.lp7SigneRole = lp7SigneRole;
	}

	public void setTransactionCertificate (X509Certificate transactionCertificate) {
		this.transactionCertificate = transactionCertificate;
	}
	
	/**
	 * The id joins the signature id and the counter, for example "S2-REF-3". The counter only
	 * advances after addReference succeeds, so a failing call does not skip a number.
	 */
	protected String addReference(String uri, Transforms transforms,
			String digestMethodURI, String type) throws XMLSignatureException {
		if (xlp7Signature == null)
			return null;

		String referenceId = xlp7Signature.getId() + "-REF-" + indexReference;

		xlp7Signature.addReference(uri, transforms, digestMethodURI,
				referenceId, type);

		indexReference++;
		return referenceId;
	}

	/**
	 * A null return is allowed and means the XAdES signed properties get no
	 * SignedDataObjectProperties.
	 */
	protected abstract SignedDataObjectProperties getSignedDataObjectProperties(XLP7Signature xlp7Signature)
	throws LP7SignatureException;
	
	protected abstract BigInteger getSignatureIndex();
	
	protected abstract XLP7SignatureElement getXLP7SignatureElement() throws LP7SignatureException;
	
	/**
	 * This is called last, once every signed property is in place, and returns the wrapper object
	 * that generateSignature hands back.
	 */
	protected abstract LP7Signature buildSignature(
			XLP7Signature xlp7Signature)  
	throws LP7SignatureException;

	/**
	 * Signer signs LP7 document.
	 * 
	 */
	public final LP7Signature generateSignature()
			throws LP7SignatureException {
		Document doc = lp7Document.getDocument();

		// With a count of 2, the ids are "S2", "S2-SignedProperties" and "S2-LP7SignedProperties".
		String signatureId = "S" + lp7Document.getSignatureCount();
		String signedPropertiesId = signatureId + "-SignedProperties";
		String lp7SignedPropertiesId = signatureId + "-LP7SignedProperties";
		
		try {
			// The new signature is stored in the field before any reference is added; addReference
			// would otherwise skip silently.
			xlp7Signature = new XLP7Signature(lp7Document.getDocument(),
					lp7Document.getBaseURI(), signatureId, signatureMethodURI, Transforms.TRANSFORM_C14N_EXCL_OMIT_COMMENTS);
		} catch (XMLSecurityException e) {
			throw new LP7SignatureException("Cannot construct the XLP7 signature.", e);
		}

		// The "-SIG" id is the target that the counter and original factories reference, for
		// example "#S2-SIG".
		xlp7Signature.getSignatureValue().setId(signatureId + "-SIG");

		// This reset makes the XAdES signed properties reference REF-1 and the XLP7 signed
		// properties reference REF-2.
		indexReference = 1;

		QualifyingProperties qualifyingProperties = xlp7Signature
				.getQualifyingProperties();
		SignedProperties signedProperties = new SignedProperties(doc);
		signedProperties.setId(signedPropertiesId);

		qualifyingProperties.addSignedProperties(signedProperties);

		try {
			Transforms transforms = new Transforms(doc);
			transforms.addTransform(Transforms.TRANSFORM_C14N_EXCL_OMIT_COMMENTS);
			
			addReference("#" + signedProperties.getId(), transforms,
					"http://www.w3.org/2001/04/xmlenc#sha256",
					"http://uri.etsi.org/01903/v1.3.2#SignedProperties");
		} catch (XMLSecurityException e) {
			throw new LP7SignatureException("Cannot add a reference to the XAdES signed properties.", e);
		}
		
		SignedSignatureProperties signedSignatureProperties = new SignedSignatureProperties(doc);
		signedProperties.addSignedSignatureProperties(signedSignatureProperties);

		// The signing time is the clock time at which the XML is assembled.
		SigningTime signingTime = new SigningTime(doc, new Date(System.currentTimeMillis()));
		signedSignatureProperties.addSigningTime(signingTime);
		
		X509Data x509Data = new X509Data(doc);
		
		SigningCertificate signingCertificate = new SigningCertificate(doc);
		// Each certificate in the path goes both into the KeyInfo X509Data and into
		// SigningCertificate with a SHA-256 digest. Every element must therefore be an
		// X509Certificate, or the cast fails.
		for (int i = 0; i < signerCertificatePath.length; i++) {
			try {
				x509Data.addCertificate((X509Certificate)signerCertificatePath[i]);
				Cert cert = CertUtils.getCertElement(
						doc,
						(X509Certificate) signerCertificatePath[i],
						"http://www.w3.org/2001/04/xmlenc#sha256");
				signingCertificate.addCert(cert);
			} catch (XMLSecurityException e) {
				throw new LP7SignatureException("Cannot encode a certificate of the certificate path.", e);
			} catch (CertificateEncodingException e) {
				throw new LP7SignatureException("Cannot encode a certificate of the certificate path.", e);
			}
		}
		xlp7Signature.getKeyInfo().add(x509Data);
		// Element 0 is taken as the signer's certificate, and its public key is added to KeyInfo.
		xlp7Signature.getKeyInfo().add(signerCertificatePath[0].getPublicKey());
		
		signedSignatureProperties.addSigningCertificate(signingCertificate);
		
		SignaturePolicyIdentifier signaturePolicyIdentifier;
		// When no policy is set, an implied policy is written, so a policy identifier is always
		// present.
		if (lp7SignaturePolicyIdentifier == null) {
			SignaturePolicyImplied signaturePolicyImplied = new SignaturePolicyImplied(doc);
			signaturePolicyIdentifier = new SignaturePolicyIdentifier(
					doc, 
					signaturePolicyImplied);
		} else {
			signaturePolicyIdentifier = 
				lp7SignaturePolicyIdentifier.getSignaturePolicyIdentifier();
		}
		signedSignatureProperties.addSignaturePolicyIdentifier(signaturePolicyIdentifier);
		  
		// The production place is optional and is copied field by field into the XAdES element.
		if (lp7SignatureProductionPlace != null) {
			SignatureProductionPlace signatureProductionPlace = new SignatureProductionPlace(doc);
			signatureProductionPlace.setCity(lp7SignatureProductionPlace.getCity());
			signatureProductionPlace.setCountryName(lp7SignatureProductionPlace.getCountryName());
			signatureProductionPlace.setPostalCode(lp7SignatureProductionPlace.getPostalCode());
			signatureProductionPlace.setStateOrProvince(lp7SignatureProductionPlace.getStateOrProvince());
			signedSignatureProperties.addSignatureProductionPlace(signatureProductionPlace);
		}
		
		if (lp7SigneRole != null) {
			SignerRole signerRole = lp7SigneRole.getSignerRole();
			signedSignatureProperties.addSignerRole(signerRole);
		}
		
		// This is the first subclass hook; it gets the signature being built.
		SignedDataObjectProperties signedDataObjectProperties = getSignedDataObjectProperties(xlp7Signature);
		if (signedDataObjectProperties != null)
			signedProperties.addSignedDataObjectProperties(signedDataObjectProperties);
	
		LP7Properties lp7Properties = xlp7Signature.getLP7Properties();
		com.tordafen.xlp7.xml.signature.SignedProperties lp7SignedProperties = 
			new com.tordafen.xlp7.xml.signature.SignedProperties(doc);
		
		lp7SignedProperties.setId(lp7SignedPropertiesId);
		
		lp7Properties.addSignedProperties(lp7SignedProperties);
		
		try {
			Transforms transforms = new Transforms(doc);
			transforms.addTransform(Transforms.TRANSFORM_C14N_EXCL_OMIT_COMMENTS);
			
			// This becomes REF-2, because REF-1 was taken by the XAdES signed properties.
			addReference("#" + lp7SignedProperties.getId(), transforms,
					"http://www.w3.org/2001/04/xmlenc#sha256",
					"http://www.lex-persona.com/xlp7/v1.0#SignedProperties");
		} catch (XMLSecurityException e) {
			throw new LP7SignatureException("Cannot add a reference to the XLP7 signed properties.", e);
		}
		
		// The index comes from the subclass, because each signature kind decides its own
		// numbering.
		BigInteger signatureIndex = getSignatureIndex();
		lp7SignedProperties.addSignatureIndex(signatureIndex);

		SigningTransactionCertificate signingTransactionCertificate = new SigningTransactionCertificate(doc);
		try {
			Cert cert = CertUtils.getCertElement(
					doc,
					transactionCertificate,
					"http://www.w3.org/2001/04/xmlenc#sha256");
			signingTransactionCertificate.addCert(cert);
		} catch (XMLSecurityException e) {
			throw new LP7SignatureException("Cannot encode the transaction certificate.", e);
		} catch (CertificateEncodingException e) {
			throw new LP7SignatureException("Cannot encode the transaction certificate.", e);
		}
		// The transaction certificate is always written, with a SHA-256 digest, into the XLP7
		// signed properties.
		lp7SignedProperties.addSigningTransactionCertificate(signingTransactionCertificate);
		
		// The subclass supplies the element, such as an original or counter signature element,
		// that marks the signature kind and holds any special mention.
		XLP7SignatureElement xlp7SignatureElement = getXLP7SignatureElement();
		lp7SignedProperties.addXLP7Signature(xlp7SignatureElement);
		
		// The unsigned XLP7 properties are added as an empty container.
		UnsignedProperties lp7UnsignedProperties = new UnsignedProperties(doc);
		lp7Properties.addUnsignedProperties(lp7UnsignedProperties);
		
		
		// References added by buildSignature continue from REF-3 on the same signature.
		return buildSignature(xlp7Signature);
	}
}
