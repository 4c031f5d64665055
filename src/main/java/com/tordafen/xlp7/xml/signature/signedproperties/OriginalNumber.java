package com.tordafen.xlp7.xml.signature.signedproperties;

import com.tordafen.xlp7.xml.utils.XLP7ElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.Base64DecodingException;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implements the xlp7:OriginalNumber element.
 * 
 */
public class OriginalNumber extends XLP7ElementProxy {

	/** {@link Log} used to log messages */
	static Log log = LogFactory.getLog(OriginalNumber.class.getName());

	/**
	 * Constructor to create a new <code>OriginalNumber</code> element
	 *
	 * doc use to create the element to be inserted
	 * original number to be include in Base64
	 */
	public OriginalNumber(Document doc, byte[] originalNumber) {
		
		super(doc);
		// The raw bytes are stored Base64-encoded. For example, bytes {1, 2, 3} are stored as
		// "AQID".
		this.addBase64Text(originalNumber);
	}
	
	/**
	 * Constructor to create a new <code>OriginalNumber</code> element
	 *
	 * doc use to create the element to be inserted
	 * original number already encoded in Base64
	 */
	public OriginalNumber(Document doc, String originalNumber) {
		
		super(doc);
		// The text is stored as given and not checked to be valid Base64. A bad value only fails
		// later, in getOriginalNumberValue.
		this.addText(originalNumber);
	}

	/**
	 * Constructor OriginalNumber
	 *
	 * @param element
	 * @param baseuri
	 * @throws XMLSecurityException
	 */
	public OriginalNumber(Element element, String baseuri) throws XMLSecurityException {
		
		super(element, baseuri);
	}

	/**
	 * Returns the decoded <code>OriginalNumber</code> element
	 * 
	 * @return decoded the <code>OriginalNumber</code> element
	 */
	public byte[] getOriginalNumberValue() throws Base64DecodingException {
		
		// Throws Base64DecodingException when the stored text is not valid Base64, for example
		// text written through the String constructor.
		return Base64.decode(this.getOriginalNumberBase64Value());
	}
	
	/**
	 * Returns the <code>OriginalNumber</code> base64 value
	 * 
	 * @return base64 value of the <code>OriginalNumber</code> element
	 */
	public String getOriginalNumberBase64Value() {
		// Returns the raw element text, not decoded.
		return this.getTextFromTextChild();
	}	

	/**
	 * Returns the local name of the element
	 * 
	 * @return local name of the element
	 */
	public String getBaseLocalName() {
		return "OriginalNumber";
	}
}
