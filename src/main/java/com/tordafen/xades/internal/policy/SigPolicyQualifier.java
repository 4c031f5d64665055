package com.tordafen.xades.internal.policy;

import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XAdES <code>SigPolicyQualifier</code> element (type AnyType): a wrapper around one qualifier,
 * such as an SPURI or an SPUserNotice.
 */
public class SigPolicyQualifier extends XAdESElementProxy {

	/**
	 * Builds a qualifier holding the given content, which must belong to doc. A null content
	 * leaves the qualifier empty.
	 */
	public SigPolicyQualifier(Document doc, String namespace, String prefix, Node content) {
		super(doc, namespace, prefix);
		if (content != null) {
			_constructionElement.appendChild(content);
		}
	}

	public SigPolicyQualifier(Element element, String baseURI) throws XMLSecurityException {
		super(element, baseURI);
	}

	@Override
	public String getBaseLocalName() {
		return "SigPolicyQualifier";
	}
}
