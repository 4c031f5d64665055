/*
 * Parses signature.xml, checks its signature value and prints the XAdES signed properties it
 * carries. The parser is optionally set up for schema validation, and the first ds:Signature
 * element is found by XPath and wrapped in a XAdESSignature. The signature value is checked with
 * the KeyInfo certificate if there is one, otherwise with the KeyInfo public key. When a
 * certificate was found, its digest is recomputed and compared with the SigningCertificate digest.
 * The remaining signed signature and data-object properties are then printed. A missing KeyInfo or
 * a digest mismatch ends the run early, and any exception is printed as a stack trace.
 */
package com.tordafen.xades.test;

import com.tordafen.xades.internal.certificate.Cert;
import com.tordafen.xades.internal.certificate.CertDigest;
import com.tordafen.xades.internal.roles.CertifiedRole;
import com.tordafen.xades.internal.roles.CertifiedRoles;
import com.tordafen.xades.internal.roles.ClaimedRoles;
import com.tordafen.xades.internal.signature.QualifyingProperties;
import com.tordafen.xades.internal.signature.SignedDataObjectProperties;
import com.tordafen.xades.internal.signature.SignedProperties;
import com.tordafen.xades.internal.signature.SignedSignatureProperties;
import com.tordafen.xades.internal.signature.XAdESSignature;
import com.tordafen.xades.internal.signature.signedproperties.CommitmentTypeIndication;
import com.tordafen.xades.internal.signature.signedproperties.DataObjectFormat;
import com.tordafen.xades.internal.signature.signedproperties.SignaturePolicyIdentifier;
import com.tordafen.xades.internal.signature.signedproperties.SignatureProductionPlace;
import com.tordafen.xades.internal.signature.signedproperties.SignerRole;
import com.tordafen.xades.internal.signature.signedproperties.SigningCertificate;
import com.tordafen.xades.internal.signature.signedproperties.SigningTime;
import com.tordafen.xades.internal.type.impl.CommitmentTypeId;
import com.tordafen.xades.internal.type.impl.Identifier;
import com.tordafen.xades.internal.type.impl.ObjectIdentifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.security.algorithms.MessageDigestAlgorithm;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.utils.Constants;
import org.apache.xml.security.utils.XMLUtils;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VerifySignature {

    /**
     * All work except parser setup sits in one try block, so a failure at any step stops the
     * remaining checks and only prints the stack trace.
     */
    public static void main(String unused[]) {
        // Library initialisation must come before XAdESSignature, KeyInfo or algorithm lookups are
        // used.
        org.apache.xml.security.Init.init();

        // Check against the Schema
        boolean schemaValidation = true;

        // Load the xadesSignature and check it
        String signatureFileName = "signature.xml";

        // The flag is a local constant, so both schema branches always run as written.
        if (schemaValidation) {
            System.out.println("We do schema-validation");
        }

        //
        // The document needs to be read into mem.
        //
        DocumentBuilderFactory dbf =
            DocumentBuilderFactory.newInstance();

        // These settings are Xerces-specific attribute names; another parser implementation may
        // reject them with an IllegalArgumentException, which is thrown before the try block.
        if (schemaValidation) {

            // set some important properties
            // 1.
            dbf.setAttribute("http://apache.org/xml/features/validation/schema",Boolean.TRUE);

            // 2.
            dbf.setAttribute("http://apache.org/xml/features/dom/defer-node-expansion",Boolean.TRUE);

            // 3.
            dbf.setValidating(true);

            // 4.
            dbf.setAttribute("http://xml.org/sax/features/validation", Boolean.TRUE);
       }

        // 5.
        dbf.setNamespaceAware(true);
        // Namespaces are required because the XPath below matches ds:Signature by namespace URI,
        // not by prefix text.
        dbf.setAttribute("http://xml.org/sax/features/namespaces",Boolean.TRUE);

        // Feature setters that throw ParserConfigurationException are inside the try, so an
        // unsupported feature ends the run through the catch block.
        try {
            // Do not resolve external entities
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // With doctype declarations disallowed, any file containing a DOCTYPE fails to parse.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

            // obtain the document
			File f = new File(signatureFileName);
            // Builds the same file URL string as the base URI that CreateSignature used for this
            // file.
            System.out.println("Try to verify " + f.toURL().toString());

    	    // create a parser:
    	    DocumentBuilder db = dbf.newDocumentBuilder();

    	    // Use the special Ignore error handler which ignores all errors
            db.setErrorHandler(new org.apache.xml.security.utils.IgnoreAllErrorHandler());

    	    // and parse the document
	        InputStream is = new FileInputStream(f);
			// Parse errors and validation errors are reported to the ignore-all handler, so only
			// errors the parser treats as fatal reach the catch block.
			Document doc = db.parse(is);

            //
            // We have to resolve the Ids of all different namespaces in the document
            //
            Element nscontext = XMLUtils.createDSctx(doc, "ds",
                                                  Constants.SignatureSpecNS);

            //
            // Our goal is to get the Signature Algorithm from the document so
            // that we can construct the xadesSignature from the doc
            //
            // later, we will use the Element sigElement to construct the
            // API objekt
            //
            Element sigElement = (Element)XPathAPI.selectSingleNode(doc,
                                              "//ds:Signature[1]",
                                              nscontext);


            //
            // We are ready to construct the API Object from that Element:
            //
            // The BaseURI is the URI for the dokuemnt. This one is used to resolve
            // URIs that are relativ - so that you don't have to specify (typically)
            // the full name of the server where a document is located. Here,
            // the base URI is our test file.
            //
            XAdESSignature xadesSignature =
                new XAdESSignature(sigElement, f.toURL().toString());

            //
            // We get the KeyInfo object from the xadesSignature
            //
            KeyInfo ki = xadesSignature.getKeyInfo();

            //
            // Since we know that this was a DSA key (from the KeyValue element)
            // we try to get the value of the PublicKey
            //

            if (ki == null) {
                // Returning here skips every property listing below, not just the value check.
                System.out.println("Did not find a KeyInfo");
                return;
            } else {
                // Only reports the presence of X509Data; the choice of key is made below from what
                // getX509Certificate returns.
                if (ki.containsX509Data()) {
                    System.out.println("Could find a X509Data element in the KeyInfo");

                }
            }
            // A certificate is preferred over a raw public key; CreateSignature stores both, so
            // this branch is the one normally taken.
            X509Certificate cert =
                xadesSignature.getKeyInfo().getX509Certificate();

			// Only one of the two checks runs, and neither outcome stops the property listing that
			// follows.
			if (cert != null) {

				//
				// We try to validate the xadesSignature
				//
				boolean sigValid = xadesSignature.checkSignatureValue(cert);
				// The result is printed and not acted on: an invalid signature value still lets
				// the program go on to the signed properties.
				System.out.println(
						"The XML xadesSignature in file "
								+ f.toURL().toString()
								+ " is "
								+ ((sigValid)
										? "valid (good)"
										: "invalid !!!!! (bad)"));
			} else {
				System.out.println("Did not find a Certificate");
				// Fallback to the KeyValue public key when KeyInfo carries no certificate.
				PublicKey pk = xadesSignature.getKeyInfo().getPublicKey();
				// With neither key present the value is left unchecked but the properties are
				// still printed.
				if (pk != null) {

					//
					// We try to validate the xadesSignature
					//
					boolean sigValid = xadesSignature.checkSignatureValue(pk);
					System.out.println(
						"The XML xadesSignature in file "
							+ f.toURL().toString()
							+ " is "
							+ ((sigValid)
								? "valid (good)"
								: "invalid !!!!! (bad)"));
				} else {
					System.out.println(
						"Did not find a public key, so I can't check the xadesSignature");
				}
			}

			// The property lookups below assume SignedProperties, SignedSignatureProperties and
			// SignedDataObjectProperties exist; if one is missing, the NullPointerException ends
			// in the catch block.
			QualifyingProperties qualifyingProperties = xadesSignature.getQualifyingProperties();

			// Signed Properties
			SignedProperties signedProperties = qualifyingProperties.getSignedProperties();

			// Signed Signature Properties
			SignedSignatureProperties signedSignatureProperties =
					signedProperties.getSignedSignatureProperties();
			System.out.println("---------------------------");
			System.out.println("SIGNED SIGNATURE PROPERTIES");
			System.out.println("---------------------------");

			// SigningTime
			SigningTime signingTime = signedSignatureProperties.getSigningTime();
			// Each optional property is tested for null and reported as not defined instead of
			// failing.
			if (signingTime==null) {
				System.out.println("Signing Time not defined!");
			}
			else {
				System.out.println("Signing Time: " + signingTime.getDate());
			}

			// Signing Certificate
			SigningCertificate signingCertificate = signedSignatureProperties.getSigningCertificate();
			// The certificate comparison needs the certificate taken from KeyInfo; with only a
			// public key it is skipped.
			if (signingCertificate==null) {
				System.out.println("Signing Certificate not defined!");
			}
			else if (cert == null) {
				System.out.println("Did not find a Certificate, so I can't check the SigningCertificate");
			}
			else {
				// Only the first Cert entry is compared, which matches CreateSignature adding
				// exactly one.
				Cert cert1 = signingCertificate.item(0);
				cert1.getIssuerSerial();
				CertDigest certDigest = cert1.getCertDigest();
				// The digest algorithm is taken from the CertDigest element, so a SHA-256 digest
				// written by CreateSignature is recomputed with SHA-256.
				MessageDigestAlgorithm messageDigestAlgorithm = certDigest.getMessageDigestAlgorithm();
				byte[] digestValue = certDigest.getDigestValue();
				byte[] calculatedDigestValue = messageDigestAlgorithm.digest(cert.getEncoded());
				// MessageDigest.isEqual compares the stored and recomputed byte arrays in full; a
				// mismatch returns, so the policy, place, role and data-object output is not
				// printed.
				if (!MessageDigest.isEqual(digestValue, calculatedDigestValue)) {
					System.out.println("Invalid SigningCertificate value !");
					return;
				} else {
					System.out.println("SigningCertificate is valid");
				}
			}

			// Signature Policy
			SignaturePolicyIdentifier signaturePolicyIdentifier = signedSignatureProperties.getSignaturePolicyIdentifier();
			if (signaturePolicyIdentifier==null) {
				System.out.println("Signing Policy Identifier not defined!");
			}
			else {
				// The policy is either implied or an explicit policy id; only the implied case
				// prints anything specific.
				if (signaturePolicyIdentifier.isSignaturePolicyImplied()) {
					System.out.println("Signature Policy Implied");
				}
				else {
					signaturePolicyIdentifier.getSignaturePolicyId();
					System.out.println("Signature Policy Id");
				}
			}

			// Signature Production Place
			SignatureProductionPlace signatureProductionPlace = signedSignatureProperties.getSignatureProductionPlace();
			// Each getter may return null for a part the signer did not set, and the output then
			// reads null.
			if (signatureProductionPlace==null) {
				System.out.println("Signature Production Place not defined!");
			}
			else {
				System.out.println("Signature Production Place:");
				System.out.println("  - State or Province: " + signatureProductionPlace.getStateOrProvince());
				System.out.println("  - PostalCode: " + signatureProductionPlace.getPostalCode());
				System.out.println("  - City: " + signatureProductionPlace.getCity());
				System.out.println("  - CountryName: " + signatureProductionPlace.getCountryName());
			}

			// Signer Role
			SignerRole signerRole = signedSignatureProperties.getSignerRole();
			if (signerRole==null) {
				System.out.println("Signer Role not defined!");
			}
			else {
				System.out.println("Signer Role:");
				// Certified Roles
				CertifiedRoles certifiedRoles = signerRole.getCertifiedRoles();
				// Certified and claimed roles are independent, and either list may be absent.
				if (certifiedRoles!=null) {
					System.out.println(" Certified Roles: ");
					for (int i = 0; i < certifiedRoles.getLength(); i++) {
						System.out.println("  Certified Role "+(i+1)+":");
						CertifiedRole certifiedRole = certifiedRoles.item(i);
						System.out.println("    Base64 value: " + certifiedRole.getBase64Value());
						System.out.println("    Encoding: " + certifiedRole.getEncoding());
						System.out.println("    Id: " + certifiedRole.getId());
					}
				}
				// Claimed Roles
				ClaimedRoles claimedRoles = signerRole.getClaimedRoles();
				if (claimedRoles!=null) {
					System.out.println(" Claimed Roles: ");
					for (int i = 0; i < claimedRoles.getLength(); i++) {
						System.out.println("  Claimed Role "+(i+1)+":");
						// Prints the DOM node's toString of the first child, which for
						// CreateSignature's role is the text node holding the role name; the exact
						// format depends on the DOM implementation.
						System.out.println("    " + claimedRoles.getClaimedRole(i).getElement().getFirstChild().toString());
						System.out.println("    ...");
					}
				}
			}

			// SignedDataObjectProperties
			SignedDataObjectProperties signedDataObjectProperties = signedProperties.getSignedDataObjectProperties();
			System.out.println("-----------------------------");
			System.out.println("SIGNED DATA OBJECT PROPERTIES");
			System.out.println("-----------------------------");

			// SignedDataObjectProperties - DataObjectFormats
			int length = signedDataObjectProperties.getDataObjectFormatLength();
			for (int i = 0; i < length; i++) {
				System.out.println("  Data Object Format "+(i+1)+":");
				DataObjectFormat dataObjectFormat = signedDataObjectProperties.getDataObjectFormat(i);
				System.out.println("    Description: " + dataObjectFormat.getDescription());
				// An object identifier is optional in a DataObjectFormat; CreateSignature leaves
				// it null, so this block is skipped for its file.
				ObjectIdentifier objectIdentifier = dataObjectFormat.getObjectIdentifier();
				if (objectIdentifier!=null) {
					System.out.println("    Object Identifier: ");
					System.out.println("      Identifier: "+ displayIdentifier(objectIdentifier.getIdentifier()));
					System.out.println("      Description: "+ objectIdentifier.getDescription());
					System.out.println("      Documentation References: "+ objectIdentifier.getDocumentationReferences());
				}
				System.out.println("    MimeType: " + dataObjectFormat.getMimeType());
				System.out.println("    Encoding: " + dataObjectFormat.getEncoding());
			}

			// SignedDataObjectProperties - CommitmentTypeIndications
			length = signedDataObjectProperties.getCommitmentTypeIndicationLength();
			for (int i = 0; i < length; i++) {
				System.out.println("  Commitment Type Indication "+(i+1)+":");
				CommitmentTypeIndication commitmentTypeIndication =
						signedDataObjectProperties.getCommitmentTypeIndication(i);
				// A commitment applies either to all signed data objects or to the listed object
				// references, never printed as both.
				if (commitmentTypeIndication.isAllSignedDataObjects()) {
					System.out.println("    [AllSignedDataObjects]");
				} else {
					System.out.println("    [ObjectReferences]:");
					for (int j = 0; j < commitmentTypeIndication.getObjectReferenceLength(); j++) {
						System.out.println("      " + commitmentTypeIndication.getObjectReference(j));
					}
				}
				// Assumes every CommitmentTypeIndication has a CommitmentTypeId; a null one throws
				// and ends in the catch block.
				CommitmentTypeId commitmentTypeId = commitmentTypeIndication.getCommitmentTypeId();
				System.out.println("    Commitment Type Id: ");
				System.out.println("      Identifier: "+ displayIdentifier(commitmentTypeId.getIdentifier()));
				System.out.println("      Description: "+ commitmentTypeId.getDescription());
				System.out.println("      Documentation References: "+ commitmentTypeId.getDocumentationReferences());
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats an identifier as its value plus an optional bracketed qualifier; for example a value
     * "urn:a" with qualifier "OIDAsURN" gives "urn:a [OIDAsURN]", and with no qualifier the value
     * is returned unchanged.
     */
    private static String displayIdentifier(Identifier identifier) {
		// Null is reported as "not defined" so callers can pass optional identifiers directly.
		if (identifier==null)
			return "not defined";
		else {
			String value = identifier.getIdentifier();
			if (identifier.getQualifier()!=null) {
				value+=" ["+identifier.getQualifier()+"]";
			}
			return value;
		}
	}
}
