/*
 * Builds a new CertifiedRoles element from a document, or wraps an existing one, then appends
 * CertifiedRole children, counts them and reads them by index; all of these work on the same
 * construction element, so an added role is counted at once.
 */
package com.tordafen.xades.roles;

import com.tordafen.xades.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML Schema
 * <p>
 * {@code
 * <complexType name='CertifiedRolesType'>
 * 	<sequence>
 * 		<element name='CertifiedRole' type='xades:EncapsulatedPKIDataType' maxOccurs='unbounded'/>
 * 	</sequence>
 * </complexType>
 * }
 * 
 */
public class CertifiedRoles extends XAdESElementProxy {

	static Log log = LogFactory.getLog(CertifiedRoles.class.getName());
	
	public CertifiedRoles(Document doc) {
		super(doc);
	}

	public CertifiedRoles(Element element, String baseURI) throws XMLSecurityException {
		super(element, baseURI);
	}

	public int getLength() {
		// Only CertifiedRole children in the 1.3.2 namespace are counted.
		return length("http://uri.etsi.org/01903/v1.3.2#", "CertifiedRole");
	}

	public CertifiedRole item(int index) throws XMLSignatureException {
		try {
			// A null result means the index is past the last match: with two roles, index 2 gives
			// null.
			Element elem = XMLUtils.selectNode(_constructionElement.getFirstChild(),
					"http://uri.etsi.org/01903/v1.3.2#", "CertifiedRole", index);
			return elem == null ? null : new CertifiedRole(elem, _baseURI);
		} catch (XMLSecurityException e) {
			throw new XMLSignatureException("empty", e);
		}
	}

	public void addCertifiedRole(CertifiedRole certifiedRole) {
		_constructionElement.appendChild(certifiedRole.getElement());
		// The line-break node doesn't shift indexes, since lookups match by namespace and name.
		XMLUtils.addReturnToElement(_constructionElement);
	}
	
	@Override
	public String getBaseLocalName() {
		return "CertifiedRoles";
	}
}
