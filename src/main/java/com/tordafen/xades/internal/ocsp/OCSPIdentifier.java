/*
 * Builds or reads an OCSPIdentifier element. The constructor appends a ResponderID element and
 * then a ProducedAt text child formatted by DateConverter. The getters find these children by name
 * in this element's namespace: the ResponderID is wrapped, and the time is parsed back with the
 * same converter, so a built element reads back its own values. The URI attribute is optional and
 * set separately.
 */
package com.tordafen.xades.internal.ocsp;

import com.tordafen.xades.internal.utils.DateConverter;
import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import java.text.ParseException;
import java.util.Date;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * OCSPIdentifier element: the ResponderID and the ProducedAt time of an OCSP response, with an
 * optional URI attribute.
 */
public class OCSPIdentifier extends XAdESElementProxy {

	public OCSPIdentifier(Document doc, String namespace, String prefix, ResponderID responderID, Date producedAt) {
		super(doc, namespace, prefix);
		XMLUtils.addReturnToElement(_constructionElement);
		// The ResponderID comes first and is required: a null argument throws
		// NullPointerException. Its element must belong to doc, and appending moves it.
		_constructionElement.appendChild(responderID.getElement());
		XMLUtils.addReturnToElement(_constructionElement);
		// The time is written through DateConverter, which getProducedAt also uses to read it
		// back.
		addTextElement(DateConverter.date2string(producedAt), XAdESConstants._TAG_PRODUCE_AT);
	}

	public OCSPIdentifier(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	public ResponderID getResponderID() throws XMLSignatureException {
		try {
			// Takes the first ResponderID child (index 0) in this element's namespace; later ones
			// are ignored.
			Element el = XMLUtils.selectNode(_constructionElement.getFirstChild(), getBaseNamespace(),
					XAdESConstants._TAG_RESPONDER_ID, 0);
			return (el == null) ? null : new ResponderID(el, _baseURI);
		} catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}

	public Date getProducedAt() throws ParseException {
		return DateConverter.string2date(getTextFromChildElement(XAdESConstants._TAG_PRODUCE_AT, getBaseNamespace()));
	}

	/**
	 * A null URI leaves the attribute out.
	 */
	public void setURI(String URI) {
		if (URI != null) {
			// Set with no namespace, so the attribute is unqualified; getURI reads it the same
			// way.
			_constructionElement.setAttributeNS(null, "URI", URI);
		}
	}

	public String getURI() {
		return _constructionElement.getAttributeNS(null, "URI");
	}

	public String getBaseLocalName() {
		return XAdESConstants._TAG_OCSP_IDENTIFIER;
	}
}
