package com.tordafen.xades.internal.policy;

import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;
import com.tordafen.xades.internal.utils.XAdESUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.transforms.InvalidTransformException;
import org.apache.xml.security.transforms.TransformationException;
import org.apache.xml.security.transforms.Transforms;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML Schema
 * <p>
 * <pre>
 * {@code
 * <element name="SignaturePolicyId" type="xades:SignaturePolicyIdType"/>
 *    <complexType name="SignaturePolicyIdType">
 * 		<sequence>
 *       <element name="SigPolicyId" type="xades:ObjectIdentifierType"/>
 *       <element name="Transforms" type="ds:TransformsType" minOccurs="0"/>
 *       <element ref="xades:SigPolicyHash"/>
 * 	     <element name="SigPolicyQualifiers" type="xades:SigPolicyQualifiersType" minOccurs="0"/>
 *     </sequence>
 *   </complexType>
 *  }
 * 
 */
public class SignaturePolicyId extends XAdESElementProxy {

	static Log log = LogFactory.getLog(SignaturePolicyId.class.getName());

	/**
	 * SignaturePolicyId = SigPolicyId SigPolicyHash
	 * 
	 * @param doc
	 *            root document
	 * @param sigPolicyId
	 * @param sigPolicyHash
	 */
	public SignaturePolicyId(Document doc, SigPolicyId sigPolicyId,
			SigPolicyHash sigPolicyHash) {
		// Passing null marks the optional Transforms and SigPolicyQualifiers as absent.
		this(doc, sigPolicyId, null, sigPolicyHash, null);
	}

	public SignaturePolicyId(Document doc, SigPolicyId sigPolicyId,
			Transforms transforms, SigPolicyHash sigPolicyHash) {
		this(doc, sigPolicyId, transforms, sigPolicyHash, null);
	}

	public SignaturePolicyId(Document doc, SigPolicyId sigPolicyId,
			SigPolicyHash sigPolicyHash, SigPolicyQualifiers sigPolicyQualifiers) {
		this(doc, sigPolicyId, null, sigPolicyHash, sigPolicyQualifiers);
	}

	/**
	 * SignaturePolicyId = SigPolicyId (Transforms)? SigPolicyHash
	 *                     SigPolicyQualifiers? 
	 * @param doc
	 *            root document
	 * @param sigPolicyId
	 * @param transforms
	 * @param sigPolicyHash
	 *            SigPolicyHash - in this case ds:DigestValue element shall
	 *            include the hash of the certificate followed by the Distinct
	 *            Encoding Rules (DER) encoding of its signing policy by the
	 *            signing entity. Then, this hash does not need to be
	 *            re-computed during validation and avoids the need to
	 *            re-transmitting the signature policy itself.
	 * @param sigPolicyQualifiers
	 *            XMLSchema The SigPolicyQualifier fields can be used to hold
	 *            some supplementary information related to the signature
	 *            policy, such as: - the name of the signature policy issuer, -
	 *            location where the signature policy document resides, - an user
	 *            notice to be displayed when relying on a signature.
	 * 
	 *            To be compliant with the RFC 3039, the clause shall contain: -
	 *            the CPS Pointer Qualifier, that shall be a URI pointing on a
	 *            CPS issued by the signature policy issuer, containing
	 *            information related to the signing and verification process. -
	 *            the User Notice Qualifier that shall be a notice to be
	 *            displayed to the relying party when signature is verified.
	 * @see SigPolicyQualifiers
	 */
	public SignaturePolicyId(Document doc, SigPolicyId sigPolicyId,
			Transforms transforms, SigPolicyHash sigPolicyHash,
			SigPolicyQualifiers sigPolicyQualifiers) {
		this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, sigPolicyId, transforms, sigPolicyHash, sigPolicyQualifiers);
	}

	public SignaturePolicyId(Document doc, String namespace, String prefix,
			SigPolicyId sigPolicyId, Transforms transforms,
			SigPolicyHash sigPolicyHash, SigPolicyQualifiers sigPolicyQualifiers) {
		// Children are appended in schema sequence order: SigPolicyId, Transforms, SigPolicyHash,
		// SigPolicyQualifiers. Reordering these steps produces an element that does not follow the
		// schema.
		super(doc, namespace, prefix);
		// The leading newline puts the first child on its own line. A newline follows every child
		// appended below.
		XMLUtils.addReturnToElement(_constructionElement);
		// sigPolicyId and sigPolicyHash are dereferenced unconditionally, so null here throws
		// NullPointerException. Their elements must come from the same Document, and appending
		// moves them out of any previous parent.
		_constructionElement.appendChild(sigPolicyId.getElement());
		XMLUtils.addReturnToElement(_constructionElement);
		// Transforms is optional. When it is present it must come before SigPolicyHash.
		if (transforms != null) {
			_constructionElement.appendChild(transforms.getElement());
			XMLUtils.addReturnToElement(_constructionElement);
		}
		_constructionElement.appendChild(sigPolicyHash.getElement());
		XMLUtils.addReturnToElement(_constructionElement);
		// Qualifiers are optional and always come last.
		if (sigPolicyQualifiers != null) {
			_constructionElement.appendChild(sigPolicyQualifiers.getElement());
			XMLUtils.addReturnToElement(_constructionElement);
		}
	}

	/**
	 * Wraps an existing SignaturePolicyId element for reading. The getters below then search its
	 * children.
	 */
	public SignaturePolicyId(Element element, String baseURI)
			throws XMLSecurityException {
		super(element, baseURI);
	}

	/**
	 * 
	 * @return the Signature policy
	 */
	public SigPolicyId getSigPolicyId() throws XMLSignatureException {
		try {
			// Lookup is by name in any XAdES namespace from the first child, so whitespace nodes do
			// not matter, and a subclass in another namespace still finds its XAdES children. An absent element yields null rather than an exception.
			Element elem = XAdESUtils.selectNode(_constructionElement
					.getFirstChild(),
					"SigPolicyId",0);
			return elem == null ? null : new SigPolicyId(elem, _baseURI);
		} catch (XMLSecurityException e) {
			// Parsing failures of the child are rethrown as XMLSignatureException, with the cause
			// kept.
			throw new XMLSignatureException("empty",e);
		}
	}

	/**
	 * 
	 * @return the Transforms element
	 */
	public Transforms getTransforms() throws XMLSignatureException,
			InvalidTransformException, TransformationException,
			XMLSecurityException {
		// Transforms is searched in the XML Signature namespace, unlike the other children, which
		// are in the XAdES namespace.
		Element elem = XMLUtils.selectDsNode(_constructionElement
					.getFirstChild(), "Transforms", 0);
		// Building Transforms can fail on unknown or faulty transforms, hence the extra declared
		// exceptions.
		return elem == null ? null : new Transforms(elem, _baseURI);
	}

	/**
	 * 
	 * @return the SigPolicyHash token
	 */
	public SigPolicyHash getSigPolicyHash() throws XMLSignatureException {
		try {
			Element elem = XAdESUtils.selectNode(_constructionElement
					.getFirstChild(),
					"SigPolicyHash",0);
			return elem == null ? null : new SigPolicyHash(elem, _baseURI);
		} catch (XMLSecurityException e) {
			throw new XMLSignatureException("empty", e);
		}
	}

	/**
	 * 
	 * @return the SigPolicyQualifiers element
	 */
	public SigPolicyQualifiers getSigPolicyQualifiers()
			throws XMLSignatureException {
		try {
			// Absent qualifiers return null, since the element is optional.
			Element elem = XAdESUtils.selectNode(_constructionElement
					.getFirstChild(),
					"SigPolicyQualifiers",0);
			return elem == null ? null : new SigPolicyQualifiers(elem, _baseURI);
		} catch (XMLSecurityException e) {
			throw new XMLSignatureException("empty", e);
		}
	}

	@Override
	public String getBaseLocalName() {
		return "SignaturePolicyId";
	}
}
