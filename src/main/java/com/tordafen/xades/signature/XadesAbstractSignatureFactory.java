package com.tordafen.xades.signature;

import com.tordafen.xades.internal.signature.SignedProperties;
import com.tordafen.xades.internal.signature.XAdESSignature;
import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.signature.signedproperties.XadesAllDataObjectsTimeStamp;
import com.tordafen.xades.signature.signedproperties.XadesIndividualDataObjectsTimeStamp;
import com.tordafen.xades.signature.signedproperties.XadesSignaturePolicyIdentifier;
import com.tordafen.xades.signature.signedproperties.XadesSignatureProductionPlace;
import com.tordafen.xades.signature.signedproperties.XadesSignerRole;
import com.tordafen.xades.signature.signedproperties.XadesSigningCertificate;
import com.tordafen.xades.utils.XAdESCertUtils;

import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.codec.binary.Hex;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.content.X509Data;
import org.apache.xml.security.transforms.Transforms;
import org.w3c.dom.Document;

/**
 * <p>
 * Common part of the XAdES signature factories: builds the signed properties (signing time,
 * signing certificate, and the optional policy, signer role, production place and data object
 * time stamps), lets the subclass add its signed references, adds the reference to the signed
 * properties, fills KeyInfo with the signer's certificate path and signs.
 * </p>
 */
public abstract class XadesAbstractSignatureFactory {

	/** Digest of the SigningCertificate entries and of the reference to the signed properties. */
	private static final String DIGEST_SHA1 = "http://www.w3.org/2000/09/xmldsig#sha1";

	/**
	 * Document the signature is created in; a new one is made when none is set.
	 */
	protected Document document;
	/**
	 * Id of the ds:Signature; a random one is given when none is set.
	 */
	protected String signatureId;
	/**
	 * Canonicalization of SignedInfo; Exclusive XML Canonicalization unless set, so that the
	 * signature stays valid once moved into another element (a counter signature is).
	 */
	protected String signedInfoCanonicalizationMethodURI = Transforms.TRANSFORM_C14N_EXCL_OMIT_COMMENTS;
	/**
	 * XAdES version (111, 122, 132 or 141), 132 unless set.
	 */
	protected int xadesVersion = XAdESConstants.XAdESVersion_1_3_2;
	/**
	 * Prefix of the XAdES elements; null gives a default namespace declaration.
	 */
	protected String xadesNsPrefix;
	/**
	 * Signer's certificate path, the signer's certificate first.
	 */
	protected X509Certificate[] signerCertificatePath;

	private XadesSignaturePolicyIdentifier signaturePolicyIdentifier;
	private XadesSignerRole signerRole;
	private XadesSignatureProductionPlace signatureProductionPlace;
	private ArrayList allDataObjectsTimeStamps = new ArrayList();
	private ArrayList individualDataObjectsTimeStamps = new ArrayList();

	protected XadesAbstractSignatureFactory() {
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public void setSignatureId(String signatureId) {
		this.signatureId = signatureId;
	}

	public void setSignedInfoCanonicalizationMethodURI(String uri) {
		this.signedInfoCanonicalizationMethodURI = uri;
	}

	public void setXadesVersion(int xadesVersion) {
		this.xadesVersion = xadesVersion;
	}

	public void setXadesNsPrefix(String xadesNsPrefix) {
		this.xadesNsPrefix = xadesNsPrefix;
	}

	public void setSignerCertificatePath(X509Certificate[] signerCertificatePath) {
		this.signerCertificatePath = signerCertificatePath;
	}

	public void setSignaturePolicyIdentifier(XadesSignaturePolicyIdentifier signaturePolicyIdentifier) {
		this.signaturePolicyIdentifier = signaturePolicyIdentifier;
	}

	public void setSignerRole(XadesSignerRole signerRole) {
		this.signerRole = signerRole;
	}

	public void setSignatureProductionPlace(XadesSignatureProductionPlace signatureProductionPlace) {
		this.signatureProductionPlace = signatureProductionPlace;
	}

	public void addAllDataObjectsTimeStamp(XadesAllDataObjectsTimeStamp timeStamp) {
		this.allDataObjectsTimeStamps.add(timeStamp);
	}

	public void addIndividualDataObjectsTimeStamp(XadesIndividualDataObjectsTimeStamp timeStamp) {
		this.individualDataObjectsTimeStamps.add(timeStamp);
	}

	/**
	 * Creates the ds:Signature element of the new signature.
	 */
	protected abstract XAdESSignature generateXAdESSignature(String signatureMethodURI)
			throws XMLSecurityException;

	/**
	 * Adds the references to the signed content, starting with the reference index given, and
	 * returns the next free index.
	 */
	protected abstract int addSignedReferences(XAdESSignature xadesSignature, int referencesIndex,
			XadesSignedProperties xadesSignedProperties) throws XadesSignatureException;

	/**
	 * Wraps the signed signature.
	 */
	protected abstract XadesAbstractSignature buildSignature(XAdESSignature xadesSignature,
			XadesSignedProperties xadesSignedProperties) throws XMLSecurityException;

	/**
	 * A new, empty, namespace-aware document.
	 */
	protected static Document newDocument() {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			return dbf.newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException ex) {
			throw new IllegalStateException(ex.getMessage(), ex);
		}
	}

	/**
	 * <p>
	 * Generates and signs the signature. A counter signature is also added to the unsigned
	 * properties of the signature it counter signs.
	 * </p>
	 *
	 * @param signerKey private key of the signer, matching the first certificate of the path
	 * @param signatureMethodURI signature algorithm URI, e.g.
	 * <code>http://www.w3.org/2000/09/xmldsig#rsa-sha1</code>
	 * @return the signature
	 * @throws XadesSignatureException if the signature cannot be built or signed
	 */
	public XadesSignature generateSignature(PrivateKey signerKey, String signatureMethodURI)
			throws XadesSignatureException {
		if (this.signerCertificatePath == null || this.signerCertificatePath.length == 0) {
			throw new IllegalArgumentException("You must specify the signer's certificate path.");
		}
		if (this.document == null) {
			this.document = newDocument();
		}
		// A generated Id serves this signature only, so that the next one gets its own
		boolean generatedId = (this.signatureId == null);
		if (generatedId) {
			byte[] random = new byte[4];
			new SecureRandom().nextBytes(random);
			this.signatureId = "Signature-" + new String(Hex.encodeHex(random)).toUpperCase();
		}
		try {
			XadesSignedProperties signedProperties = new XadesSignedProperties(this.signatureId + "-SignedProperties");
			signedProperties.setSigningTime(new Date());
			XadesSigningCertificate signingCertificate = new XadesSigningCertificate();
			for (int i = 0; i < this.signerCertificatePath.length; i++) {
				signingCertificate.addCert(XAdESCertUtils.getCertElement(this.signerCertificatePath[i], DIGEST_SHA1, null));
			}
			signedProperties.setSigningCertificate(signingCertificate);
			signedProperties.setSignaturePolicyIdentifier(this.signaturePolicyIdentifier);
			signedProperties.setSignerRole(this.signerRole);
			signedProperties.setSignatureProductionPlace(this.signatureProductionPlace);
			for (int i = 0; i < this.allDataObjectsTimeStamps.size(); i++) {
				signedProperties.addAllDataObjectsTimeStamp((XadesAllDataObjectsTimeStamp) this.allDataObjectsTimeStamps.get(i));
			}
			for (int i = 0; i < this.individualDataObjectsTimeStamps.size(); i++) {
				signedProperties.addIndividualDataObjectsTimeStamp((XadesIndividualDataObjectsTimeStamp) this.individualDataObjectsTimeStamps.get(i));
			}

			XAdESSignature xadesSignature = generateXAdESSignature(signatureMethodURI);
			int referencesIndex = addSignedReferences(xadesSignature, 0, signedProperties);

			// The signed properties are encoded once the signed references have added their data
			// object formats and commitment types
			String namespace = xadesSignature.getXadesNamespace();
			xadesSignature.getQualifyingProperties().addSignedProperties((SignedProperties)
					signedProperties.toElementProxy(this.document, namespace, xadesSignature.getXadesPrefix()));
			Transforms transforms = new Transforms(this.document);
			transforms.addTransform(Transforms.TRANSFORM_C14N_EXCL_OMIT_COMMENTS);
			xadesSignature.addReference("#" + signedProperties.getId(), transforms, DIGEST_SHA1,
					xadesSignature.getId() + "-REF-" + referencesIndex, namespace + "SignedProperties");

			X509Data x509Data = new X509Data(this.document);
			for (int i = 0; i < this.signerCertificatePath.length; i++) {
				x509Data.addCertificate(this.signerCertificatePath[i]);
			}
			xadesSignature.getKeyInfo().add(x509Data);
			xadesSignature.getSignatureValue().setId(xadesSignature.getId() + "-SIG");

			xadesSignature.sign(signerKey);

			XadesAbstractSignature signature = buildSignature(xadesSignature, signedProperties);
			if (signature instanceof XadesCounterSignature) {
				XadesSignature counterSigned = ((XadesCounterSignature) signature).getSignatureCounterSigned();
				if (counterSigned != null) {
					counterSigned.getUnsignedProperties().addCounterSignature((XadesCounterSignature) signature);
				}
			}
			return signature;
		} catch (XadesSignatureException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new XadesSignatureException("Cannot generate the signature: " + ex.getMessage(), ex);
		} finally {
			if (generatedId) {
				this.signatureId = null;
			}
		}
	}
}
