package com.tordafen.xades.internal.signature.signedproperties;

import com.tordafen.xades.internal.utils.DateConverter;
import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An element of the XAdES SignedProperties element.
 * <p>
 * It holds the time at which the signer performed the signature.
 */
public class SigningTime extends XAdESElementProxy {

	static Log log = LogFactory.getLog(SigningTime.class.getName());

	/** XAdES 1.3.2 namespace, no prefix. */
	public SigningTime(Document doc, Date date) {
		this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, date);
	}

	/**
	 * Constructor SigningTime. The date is stored as the text of the element.
	 *
	 * @param doc
	 * @param namespace
	 * @param prefix
	 * @param date
	 */
	public SigningTime(Document doc, String namespace, String prefix, Date date) {
		super(doc, namespace, prefix);
		// The date is stored only as text. getDate reads it back correctly only if
		// DateConverter.string2date accepts the format that date2string writes.
		String sDate = DateConverter.date2string(date);
		addText(sDate);
	}

	/**
	 * The constructor reads the <CODE>SigningTime</CODE> elements into a representation structure.
	 *
	 * @param element SigningTime node to read in.
	 * @param BaseURI
	 * @throws XMLSecurityException
	 */
	public SigningTime(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	/**
	 * Returns the <code>Date</code> held in the SigningTime element.
	 *
	 * @return the <code>Date</code> held in the SigningTime element.
	 * @throws ParseException
	 */
	public Date getDate() throws ParseException {
		// The text is not parsed when a SigningTime is read from an element. A malformed value in
		// a parsed document therefore surfaces here as a ParseException, not in the constructor.
		final String sDate = this.getTextFromTextChild();
		return DateConverter.string2date(sDate);
	}

	/**
	 * Returns the Base local name of the element (<code>SigningTime</code>).
	 *
	 * @return the Base local name of the element (<code>SigningTime</code>).
	 */
	@Override
	public String getBaseLocalName() {
		return "SigningTime";
	}
}
