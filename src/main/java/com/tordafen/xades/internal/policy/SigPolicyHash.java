package com.tordafen.xades.internal.policy;

import com.tordafen.xades.internal.type.DigestAlgAndValueType;
import com.tordafen.xades.internal.utils.XAdESConstants;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The DigestAlgAndValue type is a structure that includes the digest algorithm
 * and the digest value. représentation: structure
 * 
 * <pre>
 * {@code
 *  <complexType name='DigestAlgAndValueType'>
 *     <sequence>
 *        <element name='DigestMethod' type='xs:normalizedString' />
 *        <element name='DigestValue'  type='xs:base64Binary' />
 *     </sequence>
 *  </complexType>
 * }
 * 
 */
public class SigPolicyHash extends DigestAlgAndValueType {

	/**
	 * Reuses the digest algorithm and value structure; only the element's local name differs.
	 */
	public SigPolicyHash(Document doc, String messageDigestAlgorithm,
			byte[] digestValue) throws XMLSignatureException {
		this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, messageDigestAlgorithm, digestValue);
	}

	public SigPolicyHash(Document doc, String namespace, String prefix,
			String messageDigestAlgorithm, byte[] digestValue) throws XMLSignatureException {
		super(doc, namespace, prefix, messageDigestAlgorithm, digestValue);
	}

	public SigPolicyHash(Element element, String baseURI)
			throws XMLSecurityException {
		super(element, baseURI);
	}

	@Override
	public String getBaseLocalName() {
		// Local name this element is created and matched under; the content structure comes from
		// the shared digest type.
		return "SigPolicyHash";
		
	}

}
