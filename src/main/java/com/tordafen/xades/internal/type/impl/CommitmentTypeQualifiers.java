package com.tordafen.xades.internal.type.impl;

import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Dieses Klasse stellt die Beschreibung der Verpflichtungsart und der Verstpflichtungen dar.
 */
public class CommitmentTypeQualifiers extends XAdESElementProxy {

	static Log log =
		LogFactory.getLog(CommitmentTypeQualifiers.class.getName());

	/**
	 * Konstruktur mit Namesspace-Url und Prefix des Elements
	 *
	 * @param doc Das Dokumentenobjekt des umgebenen XML-Dokuments.
	 * @param qualifiersNamespace Der Namespace des Parent-Elements, das das einzufügende Element
	 *                     umschließt.
	 * @param qualifiersPrefix Der Namespace-Url des Parent-Elements.
	 */
	public CommitmentTypeQualifiers(Document doc, String qualifiersNamespace, String qualifiersPrefix) {
		super(doc, qualifiersNamespace, qualifiersPrefix);
		// The leading line break means each qualifier added later starts on a new line.
		XMLUtils.addReturnToElement(_constructionElement);
	}

	public CommitmentTypeQualifiers(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	/**
	 * Counts only CommitmentTypeQualifier children in the base namespace. Other children are not
	 * counted.
	 */
	public int getLength() {
		return length(getBaseNamespace(), "CommitmentTypeQualifier");
	}

	/**
	 * Returns the i-th qualifier, counting from zero, or null when fewer than i+1 exist. A failure
	 * while wrapping is rethrown as XMLSignatureException.
	 */
	public CommitmentTypeQualifier getCommitmentTypeQualifier(int i)
		throws XMLSecurityException {
		try {
			// The search begins at the first child and walks its siblings.
			Element fNode =
				XMLUtils.selectNode(
					_constructionElement.getFirstChild(),
					getBaseNamespace(),
					"CommitmentTypeQualifier",
					i);

			if (fNode != null) {
				return new CommitmentTypeQualifier(fNode, _baseURI);
			}
		} catch (XMLSecurityException e) {
			throw new XMLSignatureException("empty", e);
		}

		return null;
	}

	/**
	 * Appends the qualifier's element and then a line break. The element must be owned by the same
	 * document.
	 */
	public void addCommitmentTypeQualifier(CommitmentTypeQualifier commitmentTypeQualifier) {
		_constructionElement.appendChild(commitmentTypeQualifier.getElement());
		XMLUtils.addReturnToElement(_constructionElement);
	}

	public String getBaseLocalName() {
		return "CommitmentTypeQualifiers";
	}

}
