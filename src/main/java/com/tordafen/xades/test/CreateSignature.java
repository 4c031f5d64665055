/*
 * Builds an enveloping XAdES signature over a small text object and writes it to signature.xml.
 * The main method loads a private key and certificate from a JKS keystore and creates a
 * XAdESSignature as the root of a new DOM document. It then adds an Object, a reference to that
 * object, a reference to the SignedProperties element, and KeyInfo. Next it fills the
 * qualifying-properties tree. Only after that does it call sign, which digests every reference
 * over the finished tree, and then it serializes the document canonically and prints each signed
 * content item.
 */
package com.tordafen.xades.test;

import com.tordafen.xades.internal.certificate.Cert;
import com.tordafen.xades.internal.certificate.CertDigest;
import com.tordafen.xades.internal.certificate.IssuerSerial;
import com.tordafen.xades.internal.policy.SignaturePolicyImplied;
import com.tordafen.xades.internal.roles.ClaimedRole;
import com.tordafen.xades.internal.roles.ClaimedRoles;
import com.tordafen.xades.internal.signature.QualifyingProperties;
import com.tordafen.xades.internal.signature.SignedDataObjectProperties;
import com.tordafen.xades.internal.signature.SignedProperties;
import com.tordafen.xades.internal.signature.SignedSignatureProperties;
import com.tordafen.xades.internal.signature.UnsignedDataObjectProperties;
import com.tordafen.xades.internal.signature.UnsignedProperties;
import com.tordafen.xades.internal.signature.UnsignedSignatureProperties;
import com.tordafen.xades.internal.signature.XAdESSignature;
import com.tordafen.xades.internal.signature.signedproperties.AllDataObjectsTimeStamp;
import com.tordafen.xades.internal.signature.signedproperties.CommitmentTypeIndication;
import com.tordafen.xades.internal.signature.signedproperties.DataObjectFormat;
import com.tordafen.xades.internal.signature.signedproperties.IndividualDataObjectsTimeStamp;
import com.tordafen.xades.internal.signature.signedproperties.SignaturePolicyIdentifier;
import com.tordafen.xades.internal.signature.signedproperties.SignatureProductionPlace;
import com.tordafen.xades.internal.signature.signedproperties.SignerRole;
import com.tordafen.xades.internal.signature.signedproperties.SigningCertificate;
import com.tordafen.xades.internal.signature.signedproperties.SigningTime;
import com.tordafen.xades.internal.type.impl.CommitmentTypeId;
import com.tordafen.xades.internal.type.impl.EncapsulatedTimeStamp;
import com.tordafen.xades.internal.type.impl.Identifier;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.algorithms.MessageDigestAlgorithm;
import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.transforms.Transforms;
import org.apache.xml.security.utils.RFC2253Parser;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CreateSignature {
	  /**
	   * Logger for this class; main writes its progress with System.out instead.
	   */
	  static Log log =
	    	    LogFactory.getLog (CreateSignature.class.getName());


    /**
     * Runs the whole signing flow in one pass; any keystore, parser or signing failure propagates
     * as an exception and no file is written before sign succeeds.
     */
    public static void main(String unused[]) throws Exception {
        // The XML security library must be initialised before any Transforms, algorithm or
        // signature object is created, or algorithm URIs cannot be resolved.
        org.apache.xml.security.Init.init();

        String keystoreType = null;
        String keystoreFile = null;
        String keystorePass = null;
        String privateKeyAlias = null;
        String privateKeyPass = null;
        String certificateAlias = null;
        File signatureFile = null;

        {
            // keystore  stuff
            keystoreType = "JKS";
            // Relative path, so it resolves against the working directory the program is started
            // from.
            keystoreFile = "data/org/apache/xml/security/samples/input/keystore.jks";
            keystorePass = "xmlsecurity";
            privateKeyAlias = "test";
            privateKeyPass = "xmlsecurity";
            certificateAlias = "test";

            // We create a new file
            signatureFile = new File("signature.xml");
        }

        // Only the keystore type is chosen here; the keystore stays empty until load fills it
        // below.
        java.security.KeyStore ks = java.security.KeyStore.getInstance(keystoreType);

        java.io.FileInputStream fis = new java.io.FileInputStream(keystoreFile);

        try {
            // The finally block closes the stream even if the password is wrong or the file is
            // corrupt.
            ks.load(fis, keystorePass.toCharArray());
        } finally {
            fis.close();
        }
        // The cast fails if the alias holds no private key, and getKey returns null if the alias
        // is absent, which would make sign fail later.
        PrivateKey privateKey =
            (PrivateKey) ks.getKey(privateKeyAlias, privateKeyPass.toCharArray());

        javax.xml.parsers.DocumentBuilderFactory dbf =
            javax.xml.parsers.DocumentBuilderFactory.newInstance();

        // Namespace awareness is needed because the signature and XAdES elements are created with
        // namespace URIs.
        dbf.setNamespaceAware(true);

        javax.xml.parsers.DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.newDocument();

        // The base URI is the future output file, used by the signature to resolve relative
        // reference URIs.
        String baseURI = signatureFile.toURL().toString();

        // Create the basic Signature skeleton
        // Examine the various parameters of this method !
        XAdESSignature sig =
            new XAdESSignature(
                doc, baseURI, "SignatureId", XMLSignature.ALGO_ID_SIGNATURE_DSA);

        // I add this Signature to the document immediately after its creation
        doc.appendChild(sig.getElement());

        //
        // Add an "object". An Object is an optional part of a signature that
        // may carry various contents.
        //
        // In this example we create an Object containing a simple text node
        //
        org.apache.xml.security.signature.ObjectContainer object =
            new org.apache.xml.security.signature.ObjectContainer(doc);
        // A null namespace makes InsideObject an unqualified element inside the Object.
        Element txt = doc.createElementNS(null, "InsideObject");
        txt.appendChild(doc.createTextNode("A text in a box"));
        object.appendChild(txt);
        String ObjectId = "TheFirstObject";
        // This Id is the target of the "#TheFirstObject" reference and of the DataObjectFormat
        // below, so all three strings must stay equal.
        object.setId(ObjectId);

        //
        // Add the object to the Signature. No Base64 conversions are made here.
        // We need this Object so that we can reference it.
        //
        sig.appendObject(object);

        //
        // Add one or more references into the Signature.
        //
        // This reference references the "TheFirstObject" object, which is a
        // dataobject
        //
        // First we create data needed for the reference
        //
        Transforms transforms = new Transforms(doc);

        // Inclusive canonicalization keeping comments is applied to the object before it is
        // digested; the signed-properties reference below uses exclusive canonicalization instead.
        transforms.addTransform(Transforms.TRANSFORM_C14N_WITH_COMMENTS);

        // no id in this reference
        sig.addReference(
            "#" + ObjectId,	// URI
            transforms,			// Transforms
            MessageDigestAlgorithm.ALGO_ID_DIGEST_SHA1);

        // read my certificate
        X509Certificate cert =
            (X509Certificate) ks.getCertificate(certificateAlias);

        // Both the certificate and its bare public key go into KeyInfo, so VerifySignature can
        // check the value with either one.
        sig.addKeyInfo(cert);
        sig.addKeyInfo(cert.getPublicKey());

		// Get the qualifying properties of the signature
		QualifyingProperties qualifyingProperties = sig.getQualifyingProperties();

		// Create list of the signed properties that we want to sign
		SignedProperties signedProperties = new SignedProperties(doc);
		// This Id must match the "#SignedPropertiesId" URI of the reference added next, otherwise
		// that reference cannot be dereferenced when signing.
		signedProperties.setId("SignedPropertiesId");

		// The reference is only dereferenced and digested inside sign, so the SignedProperties
		// element can still be filled after this point.
		qualifyingProperties.addSignedProperties(signedProperties);
		Transforms tranformsForSignedPropertiesMandatoryTarget = new Transforms(doc);
        // The Type URI on the reference marks it as pointing to XAdES SignedProperties.
        tranformsForSignedPropertiesMandatoryTarget.addTransform(Transforms.TRANSFORM_C14N_EXCL_OMIT_COMMENTS);
        // Add a reference for the signed properties
        sig.addReference(
                "#SignedPropertiesId", // URI
        		tranformsForSignedPropertiesMandatoryTarget, // Transforms
                MessageDigestAlgorithm.ALGO_ID_DIGEST_SHA1, // algorithm
                null, // id
                "http://uri.etsi.org/01903/v1.3.2#SignedProperties" // type
        );

		// SignedSignatureProperties
		SignedSignatureProperties signedSignatureProperties = new SignedSignatureProperties(doc);
		// Attaching the empty container first is fine: the children added below are appended to
		// the same DOM node.
		signedProperties.addSignedSignatureProperties(signedSignatureProperties);

		// SigningTime
		signedSignatureProperties.addSigningTime(new SigningTime(doc, new Date(System.currentTimeMillis())));

		// SigningCertificate
		SigningCertificate signingCertificate = new SigningCertificate(doc);
		// The certificate digest uses SHA-256, while both references use SHA-1; the
		// XMLCipher.SHA256 URI passed to CertDigest must name the same algorithm as this
		// MessageDigest.
		MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
		byte[] digest = messageDigest.digest(cert.getEncoded());
		CertDigest certDigest = new CertDigest(doc, XMLCipher.SHA256, digest);
		// The issuer name is normalised to RFC 2253 form so it can be compared textually with the
		// certificate's issuer.
		IssuerSerial issuerSerial = new IssuerSerial(doc, RFC2253Parser.normalize(cert.getIssuerDN().getName()), cert.getSerialNumber());
		// Cert combines the digest and the issuer/serial pair; VerifySignature later checks only
		// the digest of the first Cert.
		Cert cert1 = new Cert(doc, certDigest, issuerSerial);
		signingCertificate.addCert(cert1);
		signedSignatureProperties.addSigningCertificate(signingCertificate);

		// SignaturePolicyIdentifier
		signedSignatureProperties.addSignaturePolicyIdentifier(
                new SignaturePolicyIdentifier(doc, new SignaturePolicyImplied(doc)));

		// SignatureProductionPlace
		SignatureProductionPlace signatureProductionPlace = new SignatureProductionPlace(doc);
		// Each setter fills one optional part of the place; VerifySignature prints all four.
		signatureProductionPlace.setCity("Lausanne");
		signatureProductionPlace.setCountryName("CH");
		signatureProductionPlace.setPostalCode("1020");
		signatureProductionPlace.setStateOrProvince("Renens");
		signedSignatureProperties.addSignatureProductionPlace(signatureProductionPlace);

		// SignerRole
		ClaimedRoles claimedRoles = new ClaimedRoles(doc);
		// The role is carried as a text node inside ClaimedRole, which VerifySignature reads back
		// through its first child.
		claimedRoles.addClaimedRole(new ClaimedRole(doc, doc.createTextNode("Sales Director")));
		SignerRole signerRole = new SignerRole(doc, claimedRoles);
		signedSignatureProperties.addSignerRole(signerRole);

		// SignedDataObjectProperties
		SignedDataObjectProperties signedDataObjectProperties = new SignedDataObjectProperties(doc);
		// SignedDataObjectProperties sits beside SignedSignatureProperties under SignedProperties,
		// so it is covered by the same reference digest.
		signedProperties.addSignedDataObjectProperties(signedDataObjectProperties);

		// CommitmentTypeIndication
		CommitmentTypeId commitmentTypeId =
				new CommitmentTypeId(doc, new Identifier(doc, "http://uri.etsi.org/01903/v1.3.2#ProofOfCreation"));
		// The commitment type is given by its identifier URI only, with no qualifier, description
		// or object references; VerifySignature then shows it as applying to all signed data
		// objects, provided isAllSignedDataObjects reports so for this construction.
		CommitmentTypeIndication commitmentTypeIndication =
				new CommitmentTypeIndication(doc, commitmentTypeId);
		signedDataObjectProperties.addCommitmentTypeIndication(commitmentTypeIndication);

		// DataObjectFormat
		DataObjectFormat dataObjectFormat = new DataObjectFormat(doc, "#TheFirstObject", null, null, "text/plain", null);
		signedDataObjectProperties.addDataObjectFormat(dataObjectFormat);

		// AllDataObjectsTimeStamp
	    AllDataObjectsTimeStamp allDataObjectsTimeStamp = new AllDataObjectsTimeStamp(doc);
	    // EncapsulatedTimeStamp wraps the given byte array as its content.
	    allDataObjectsTimeStamp.addEncapsulatedTimeStamp(new EncapsulatedTimeStamp(doc, "ASN1timeStampToken".getBytes()));
		signedDataObjectProperties.addAllDataObjectsTimeStamp(allDataObjectsTimeStamp);

		// IndividualDataObjectsTimeStamp
	    IndividualDataObjectsTimeStamp individualDataObjectsTimeStamp = new IndividualDataObjectsTimeStamp(doc);
	    individualDataObjectsTimeStamp.addEncapsulatedTimeStamp(new EncapsulatedTimeStamp(doc, "ASN1timeStampToken".getBytes()));
		signedDataObjectProperties.addIndividualDataObjectsTimeStamp(individualDataObjectsTimeStamp);

		//
		// Create unsigned parts of the signature
		UnsignedProperties unsignedProperties = new UnsignedProperties(doc);
		// This Id has no reference pointing to it, so nothing under UnsignedProperties is covered
		// by the signature digest.
		unsignedProperties.setId("UnsignedPropertiesId");
		qualifyingProperties.addUnsignedProperties(unsignedProperties);

		// Create unsigned signature properties part
		UnsignedSignatureProperties unsignedSignatureProperties = new UnsignedSignatureProperties(doc);
		unsignedProperties.addUnsignedSignatureProperties(unsignedSignatureProperties);

		// Create unsigned object properties part
		UnsignedDataObjectProperties unsignedDataObjectProperties = new UnsignedDataObjectProperties(doc);
		unsignedProperties.addUnsignedDataObjectProperties(unsignedDataObjectProperties);

		//
        // Now, perform the actual signature
        //
        System.out.println("Start signing");
        // sign digests every reference, including the completed SignedProperties, and then
        // computes the DSA signature value; anything changed in those parts afterwards would
        // invalidate it.
        sig.sign(privateKey);
        System.out.println("Finished signing");

        // I create a FileOutputStream where I can serialize the XML Document
        // The XML document is serialized in canonical form with comments.
        //
        FileOutputStream f = new FileOutputStream(signatureFile);

        // Writing the canonical form keeps the bytes on disk consistent with the canonicalized
        // data that was signed.
        XMLUtils.outputDOMc14nWithComments(doc, f);
        f.close();
        System.out.println(
            "Wrote signature to " + baseURI);

        // Print the signed content
        for (int i = 0; i < sig.getSignedInfo().getSignedContentLength(); i++) {
            // The header line is printed once per item, because it sits inside the loop; with the
            // two references here it appears twice.
            System.out.println("--- Signed Content follows ---");
            System.out.println(
                new String(sig.getSignedInfo().getSignedContentItem(i)));
        }
    }
}
