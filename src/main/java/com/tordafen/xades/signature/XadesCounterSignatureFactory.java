package com.tordafen.xades.signature;

import com.tordafen.xades.internal.signature.SignatureValue;
import com.tordafen.xades.internal.signature.XAdESSignature;
import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.signature.signedproperties.XadesCommitmentTypeIndication;
import com.tordafen.xades.type.XadesCommitmentTypeId;
import com.tordafen.xades.type.XadesIdentifier;
import com.tordafen.xades.type.XadesTransforms;
import com.tordafen.xades.utils.DOMUtils;

import java.io.ByteArrayInputStream;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.transforms.Transforms;
import org.apache.xml.security.utils.IdResolver;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p>
 * Factory for XAdES counter signatures, which sign the ds:SignatureValue of
 * another signature.
 * </p>
 */
public class XadesCounterSignatureFactory extends XadesAbstractSignatureFactory {
	private XadesSignature signatureToBeCounterSigned;
	private String signatureValueToBeCounterSigned;
	private Node importedSigValueNode;

	private String cti;
	private String signedContentReferenceId;
	private String signedContentReferenceDigestMethodURI;
	private XadesTransforms signedContentReferenceTransforms;

	/**
	 * <p>
	 * Construct a new <tt>XadesCounterSignatureFactory</tt>.
	 * </p>
	 */
	public XadesCounterSignatureFactory() {
		super();
	}

	/**
	 * <p>
	 * Sets the signature to be countersigned.
	 * </p>
	 * 
	 * @param signatureToBeCounterSigned signature to be countersigned
	 */
	public void setSignatureToBeCounterSigned(XadesSignature signatureToBeCounterSigned) {
		this.signatureToBeCounterSigned = signatureToBeCounterSigned;
		// The counter signature is created in the document of the signature it counter signs.
		this.setDocument(signatureToBeCounterSigned.getElement().getOwnerDocument());
	}

	/**
	 * <p>
	 * Sets the signature value of signature to be countersigned.
	 * </p>
	 * 
	 * @param signatureValueToBeCounterSigned signature value of signature to be
	 * countersigned
	 */
	public void setSignatureToBeCounterSigned(String signatureValueToBeCounterSigned) {
		// The counter signature is created in a new document, into which the value is imported.
		this.signatureValueToBeCounterSigned = signatureValueToBeCounterSigned;
		this.setDocument(newDocument());
	}

	/**
	 * <p>
	 * Set the identifier of the 'Commitment Type' for proving that the signer has
	 * created/approved a signature. If the value is <code>null</code> no
	 * 'Commitment Type' will be added to the signature.
	 * </p>
	 * 
	 * @param commitmentTypeIdentifier identifier of the 'Commitment Type'
	 */
	public void setCommitmentTypeIdentifier(String commitmentTypeIdentifier) {
		this.cti = commitmentTypeIdentifier;
	}

	/**
	 * <p>
	 * The reference id value of the ds:Reference over the used as the signed
	 * content in the countersignature. If the value is <code>null</code> a
	 * default identifier is given.
	 * </p>
	 * 
	 * @param id the id of the reference for the signed content
	 */
	public void setSignedContentReferenceId(String id) {
		this.signedContentReferenceId = id;
	}

	/**
	 * <p>
	 * The digest method algorithm URI of the ds:Reference over the used as the
	 * signed content in the countersignature. If the value is <code>null</code>
	 * <code>http://www.w3.org/2000/09/xmldsig#sha1</code> is set.
	 * </p>
	 * 
	 * @param uri the digest method algorithm URI of ds:Reference for the signed
	 * content
	 */
	public void setSignedContentReferenceDigestMethodURI(String uri) {
		this.signedContentReferenceDigestMethodURI = uri;
	}

	/**
	 * <p>
	 * The XML-Dsig ds:Reference/ds:Transforms value of the ds:Reference over the
	 * used as the signed content in the countersignature. If no
	 * <code>XadesTransforms</code> is passed, the Exclusive XML
	 * Canonicalization algorithm is used.
	 * </p>
	 * 
	 * @param transforms the Transform object for ds:Reference for the signed
	 * content
	 */
	public void setSignedContentReferenceTransforms(XadesTransforms transforms) {
		this.signedContentReferenceTransforms = transforms;
	}

	protected XAdESSignature generateXAdESSignature(String signatureMethodURI) throws XMLSecurityException {
		return new XAdESSignature(this.document, "", null, null, this.signatureId,
				signatureMethodURI, this.signedInfoCanonicalizationMethodURI,
				this.xadesVersion, this.xadesNsPrefix);
	}

	protected int addSignedReferences(XAdESSignature xadesSignature, int referencesIndex,
			XadesSignedProperties xadesSignedProperties) throws XadesSignatureException {
		// One of the two sources is required; the signature object takes precedence when both are
		// set.
		if (this.signatureToBeCounterSigned == null && this.signatureValueToBeCounterSigned == null) {
			throw new IllegalArgumentException("You must specify a signature to be countersigned.");
		}

		try {
			// Set default values
			String referenceId = this.signedContentReferenceId;
			if (referenceId == null) {
				// The default id is derived per signature; the default digest method is written
				// back into its field.
				referenceId =
						new StringBuffer().append(xadesSignature.getId()).append("-REF-")
								.append(referencesIndex).toString();
			}
			if (this.signedContentReferenceDigestMethodURI == null) {
				this.signedContentReferenceDigestMethodURI = "http://www.w3.org/2000/09/xmldsig#sha1";
			}

			// Set the transforms object
			Transforms transforms = null;
			if (this.signedContentReferenceTransforms == null) {
				transforms = new Transforms(this.document);
				// Exclusive canonicalization is the default transform for the countersigned value.
				transforms.addTransform("http://www.w3.org/2001/10/xml-exc-c14n#");
			} else {
				transforms = (Transforms) this.signedContentReferenceTransforms.toElementProxy(
						this.document, null, null);
			}

			SignatureValue sigValueToBeSign;
			if (this.signatureToBeCounterSigned != null) {
				// Assumes the given signature extends XadesAbstractSignature; otherwise the cast
				// failure is wrapped below.
				sigValueToBeSign = ((XadesAbstractSignature) this.signatureToBeCounterSigned)
						.getXAdESSignature().getSignatureValue();
			} else {
				// Parse the signature value and import it to the document of the new
				// signature
				Document doc = DOMUtils.parse(new ByteArrayInputStream(
						this.signatureValueToBeCounterSigned.getBytes()
				));
				sigValueToBeSign =
						new SignatureValue(doc.getDocumentElement(), xadesSignature.getBaseURI());
				Document ownerDoc = xadesSignature.getDocument();
				// The parsed value is imported and appended temporarily so that its "#id"
				// reference resolves while signing. Registering the id lets the resolver find it
				// by id.
				this.importedSigValueNode = ownerDoc.importNode(sigValueToBeSign.getElement(), true);
				xadesSignature.getElement().appendChild(importedSigValueNode);
				IdResolver.registerElementById(
						(Element) importedSigValueNode, sigValueToBeSign.getId()
				);
			}

			// Type of the reference
			String referenceType;
			// Versions below 132 type the reference as a SignatureValue, later ones as
			// CountersignedSignature.
			if (this.xadesVersion < XAdESConstants.XAdESVersion_1_3_2) {
				referenceType = "http://www.w3.org/2000/09/xmldsig#SignatureValue";
			} else {
				referenceType = "http://uri.etsi.org/01903#CountersignedSignature";
			}

			// Add a Reference of ds:SignatureValue to the signature countersigned
			xadesSignature.addReference(
					new StringBuffer().append("#").append(sigValueToBeSign.getId()).toString(),
					transforms,
					this.signedContentReferenceDigestMethodURI,
					referenceId,
					referenceType
			);

			// Add the ds:Reference index
			referencesIndex++;

			// Add the CommitmentTypeIndication
			if (this.cti != null) {
				XadesCommitmentTypeId ctId = new XadesCommitmentTypeId(new XadesIdentifier(this.cti));
				xadesSignedProperties.addCommitmentTypeIndication(
						new XadesCommitmentTypeIndication(ctId)
				);
			}

			return referencesIndex;
		} catch (Exception ex) {
			// Every failure, parsing and casting included, is reported as one
			// XadesSignatureException.
			throw new XadesSignatureException(
					"Cannot add ds:Reference pointed to the ds:SignatureValue of the signature counter signed",
					ex
			);
		}
	}

	protected XadesAbstractSignature buildSignature(XAdESSignature xadesSignature,
			XadesSignedProperties xadesSignedProperties) throws XMLSecurityException {
		// Removes the temporary ds:SignatureValue copy after signing so it is not left inside the
		// counter signature.
		if (this.importedSigValueNode != null) {
			xadesSignature.getElement().removeChild(this.importedSigValueNode);
			this.importedSigValueNode = null;
		}

		return new XadesCounterSignature(xadesSignature, xadesSignedProperties,
				this.signerCertificatePath, this.signatureToBeCounterSigned);
	}
}
