package com.tordafen.xades.internal.policy;

import com.tordafen.xades.internal.type.ObjectIdentifierType;
import com.tordafen.xades.internal.type.impl.DocumentationReferences;
import com.tordafen.xades.internal.type.impl.Identifier;
import com.tordafen.xades.internal.utils.XAdESConstants;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The {@code ObjectIdentifierType} complex type is used to identify uniquely an
 * object, and to provide a means to get its description. The following elements
 * have to be included in the type, describing the ASN.1 structure
 * ObjectIdentifierType.
 * <p>
 * représentation: structure
 * 
 * <pre>
 * {@code
 *    <complexType name='ObjectIdentifierType'>
 *       <sequence>
 *          <element name="Identifier" type="xades:IdentifierType"/>
 * 		    <element name="Description"  type="string" minOccurs="0"/>
 *          <element name="DocumentationReferences" type="xades:DocumentationReferencesType"  minOccurs="0"/>
 *       </sequence>
 *    </complexType>
 * }
 * 
 * 
 */
public class SigPolicyId extends ObjectIdentifierType {

	/**
	 * Identifier only; Description and DocumentationReferences are both optional in the schema.
	 */
	public SigPolicyId(Document doc,Identifier identifier) {
		super(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, identifier);
	}

	public SigPolicyId(Document doc, Identifier identifier, String description) {
		super(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, identifier, description);
	}

	/**
	 * The overloads cover each combination of the two optional children. The Identifier is always
	 * required.
	 */
	public SigPolicyId(Document doc, Identifier identifier,
			DocumentationReferences documentationReferences) {
		super(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, identifier, documentationReferences);
	}

	public SigPolicyId(Document doc, Identifier identifier,
			String description, DocumentationReferences documentationReferences) {
		super(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, identifier, description, documentationReferences);
	}

	public SigPolicyId(Document doc, String namespace, String prefix, Identifier identifier,
			String description, DocumentationReferences documentationReferences) {
		super(doc, namespace, prefix, identifier, description, documentationReferences);
	}

	/**
	 * Wraps an existing SigPolicyId element read from a parsed document.
	 */
	public SigPolicyId(Element element, String baseURI)
			throws XMLSecurityException {
		super(element, baseURI);
	}

	@Override
	public String getBaseLocalName() {
		// Local name this element is created and matched under, although the content type is
		// ObjectIdentifierType.
		return "SigPolicyId";
	}
}
