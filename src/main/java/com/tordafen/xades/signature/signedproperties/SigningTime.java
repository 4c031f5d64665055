/*
 * Wraps a SigningTime element whose text is a date. One constructor formats a Date into the text
 * of a new element, the other wraps a parsed element, and getDate parses the text back.
 */
package com.tordafen.xades.signature.signedproperties;

import com.tordafen.xades.utils.DateConverter;
import com.tordafen.xades.utils.XAdESElementProxy;

import java.text.ParseException;
import java.util.Date;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SigningTime
    extends XAdESElementProxy
{

	static org.apache.commons.logging.Log log =
	        org.apache.commons.logging.LogFactory.getLog(SigningTime.class.getName());

	public SigningTime(Document doc, Date date)
    {
        super(doc);
        // The text format is whatever DateConverter defines; getDate parses with the same class.
        String dateString = DateConverter.date2string(date);
        addText(dateString);
    }

    public SigningTime(Element element, String baseURI)
        throws XMLSecurityException
    {
        super(element, baseURI);
    }

    public Date getDate()
        throws ParseException
    {
        // string2date throws ParseException when the text does not match the format it expects.
        String dateString = getTextFromTextChild();
        return DateConverter.string2date(dateString);
    }

    public String getBaseLocalName()
    {
        return "SigningTime" ;
    }
}
