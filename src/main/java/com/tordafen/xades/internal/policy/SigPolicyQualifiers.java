package com.tordafen.xades.internal.policy;

import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * QualifiersType XMLSchema ..
 * <p>
 * <pre>
 * {@code
 * Representation: structure
 *    <complexType name='SigPolicyQualifiersType'>
 *    <sequence>
 * 	 <element  ref=' xades:SigPolicyQualifier' maxOccurs='unbounded'/>
 *    </sequence>
 *    </complexType>
 * }
 * 
 * <p>
 *  
 * XMLSchema ASN.1
 * <pre>
 * {@code
 * SPUri ::= IA5String
 *SPUserNotice ::= SEQUENCE {
 * noticeRef NoticeReference OPTIONAL,
 *  explicitText  DisplayText OPTIONAL}
 *DisplayText ::= CHOICE {
 * visibleString VisibleString (SIZE (1..200)),
 * bmpString BMPString (SIZE (1..200)),
 * utf8String UTF8String (SIZE (1..200)) }
 *NoticeReference ::= SEQUENCE {
 *organization  DisplayText, 
 *noticeNumbers SEQUENCE OF INTEGER }
 * }
 * <p>
 * SigPolicyQualifier The SigPolicyQualifier fields can be used to hold 
 * some supplementary information related to the signature policy, 
 * such as: - the name of the signature policy issuer. 
 * -location where the signature policy document resides. 
 * -an user notice to be displayed when relying on a signature. 
 *<p>
 * To be compliant with the RFC 3039, the clause shall contain:
 * - the CPS Pointer Qualifier, that shall be a URI pointing on a CPS issued by 
 * the signature policy issuer, containing information related to the signing
 *  and verification process.   
 * - the User Notice Qualifier that shall be a notice to be displayed to the 
 *   relying party when signature is verified.     
 * <p>
 * XMLSchema
 * <pre>
 *{@code
 * <complexType name='SigPolicyQualifiersType'>
 *	<sequence>
 *  	<element ref='xades:SigPolicyQualifier' maxOccurs='unbounded'/>
 *  </sequence>
 * </complexType>
 * 
 *<element name='SigPolicyQualifier' type='xades:AnyType' />   </pre>
 * <p>
 * AnyType allows a combination of elements from multiple namespaces (in our case: <br>
 * &lt;xsd:any namespace="http://uri.etsi.org/01903/v1.3.2#"processContents="strict"/><br>
 * &lt;xsd:any namespace="##other" processContents="lax"/>
 */
public class SigPolicyQualifiers extends XAdESElementProxy {

	static Log log = LogFactory.getLog(SigPolicyQualifiers.class.getName());

	public SigPolicyQualifiers(Document doc) {
		this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null);
	}

	public SigPolicyQualifiers(Document doc, String namespace, String prefix) {
		super(doc, namespace, prefix);
	}

	public SigPolicyQualifiers(Element element, String baseURI)
			throws XMLSecurityException {
		super(element, baseURI);

	}

	/** @return the number of all SigPolicyQualifier */
	public int getLength() {
		// Counts only SigPolicyQualifier children in the base namespace. A same-named
		// element in another namespace is not counted.
		return length(getBaseNamespace(), "SigPolicyQualifier");
	}
	
	/**
	 * Use this method to return the index'th SigPolicyQualifier where index is
	 * contained in the range 0..i-1
	 * 
	 * @param index
	 * @return the index SigPolicyQualifier or null if fails
	 */
	public Element item(int index) {
		// The search starts at the first child and matches by namespace and name, so interleaved
		// whitespace nodes do not shift the index.
		return XMLUtils.selectNode(_constructionElement.getFirstChild(),
				getBaseNamespace(), 
				"SigPolicyQualifier", index);
	}

	/**
	 * Returns the index'th SigPolicyQualifier, or null past the last one.
	 */
	public SigPolicyQualifier getSigPolicyQualifier(int index) throws XMLSecurityException {
		Element element = item(index);
		return element == null ? null : new SigPolicyQualifier(element, _baseURI);
	}

	/**
	 * Wraps the node in a new SigPolicyQualifier element.
	 * 
	 * @param node
	 * @return the appended node
	 */
	public Node addQualifier(Node node) {
		// The node must belong to the same Document, or DOM rejects the append. The returned value
		// is the node itself, now inside the wrapper.
		addQualifier(new SigPolicyQualifier(_doc, getBaseNamespace(),
				_constructionElement.getPrefix(), node));
		return node;
	}

	public void addQualifier(SigPolicyQualifier qualifier) {
		// Each call adds one wrapper at the end, so qualifiers keep the order of the calls.
		_constructionElement.appendChild(qualifier.getElement());
		// The newline after each qualifier keeps the output readable. It is not counted by
		// getLength or item.
		XMLUtils.addReturnToElement(_constructionElement);
	}

	@Override
	public String getBaseLocalName() {
		return "SigPolicyQualifiers";
	}
	
}
