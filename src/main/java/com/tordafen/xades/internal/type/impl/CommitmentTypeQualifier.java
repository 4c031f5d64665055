package com.tordafen.xades.internal.type.impl;

import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p>Diese Klasse stellt die Beschreibung für ein CommitmentQualifier-Element zur Verfügung.</p>
 */
public class CommitmentTypeQualifier extends XAdESElementProxy {

	static Log log =
		LogFactory.getLog(CommitmentTypeQualifier.class.getName());

	/**
	 * Konstruktur mit Namesspace-Url und Prefix des Elements, sowie dbe dem einzufügenden Element
	 *
	 * @param doc Das Dokumentenobjekt des umgebenen XML-Dokuments.
	 * @param qualifiersNamespace Der Namespace des Parent-Elements, das das einzufügende Element
	 *                     umschließt.
	 * @param qualifiersPrefix Der Namespace-Url des Parent-Elements.
	 * @param object Das einzufügende Fremd-Element.
	 */
	public CommitmentTypeQualifier(
		Document doc,
		String qualifiersNamespace,
		String qualifiersPrefix,
		Node object) {
		// The order is a line break, then the foreign node, then another line break. This puts the
		// wrapped node on its own line in serialized output.
		super(doc, qualifiersNamespace, qualifiersPrefix);
		XMLUtils.addReturnToElement(_constructionElement);
		// appendChild moves object away from any current parent. object must be owned by doc, or
		// DOM throws WRONG_DOCUMENT_ERR.
		_constructionElement.appendChild(object);
		XMLUtils.addReturnToElement(_constructionElement);
	}

	/**
	 * Wraps an existing CommitmentTypeQualifier element for reading.
	 */
	public CommitmentTypeQualifier(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	public String getBaseLocalName() {
		return "CommitmentTypeQualifier";
	}

}
