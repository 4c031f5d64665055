package com.tordafen.xades.internal.crl;

import com.tordafen.xades.internal.utils.DateConverter;
import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * CRLIdentifier element: Issuer, IssueTime, an optional Number and an optional URI attribute.
 */
public class CRLIdentifier extends XAdESElementProxy {

	/**
	 * Constructor CRLIdentifier. A null number leaves the Number child out.
	 *
	 * @param doc
	 * @param namespace
	 * @param prefix
	 * @param issuer
	 * @param issueTime
	 * @param number
	 */
	public CRLIdentifier(Document doc, String namespace, String prefix, String issuer, Date issueTime,
			BigInteger number) {
		super(doc, namespace, prefix);
		XMLUtils.addReturnToElement(_constructionElement);
		addTextElement(issuer, XAdESConstants._TAG_ISSUER);
		addTextElement(DateConverter.date2string(issueTime), XAdESConstants._TAG_ISSUE_TIME);
		if (number != null) {
			addTextElement(number.toString(), XAdESConstants._TAG_NUMBER);
		}
	}

	public CRLIdentifier(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	public String getIssuer() {
		return getTextFromChildElement(XAdESConstants._TAG_ISSUER, getBaseNamespace());
	}

	public Date getIssueTime() throws ParseException {
		return DateConverter.string2date(getTextFromChildElement(XAdESConstants._TAG_ISSUE_TIME, getBaseNamespace()));
	}

	/**
	 * @return the CRL number, or null when the Number child is absent
	 */
	public BigInteger getNumber() {
		String number = getTextFromChildElement(XAdESConstants._TAG_NUMBER, getBaseNamespace());
		return (number == null) ? null : new BigInteger(number.trim());
	}

	/**
	 * A null URI leaves the attribute out.
	 */
	public void setURI(String URI) {
		if (URI != null) {
			_constructionElement.setAttributeNS(null, "URI", URI);
		}
	}

	public String getURI() {
		return _constructionElement.getAttributeNS(null, "URI");
	}

	public String getBaseLocalName() {
		return XAdESConstants._TAG_CRL_IDENTIFIER;
	}
}
