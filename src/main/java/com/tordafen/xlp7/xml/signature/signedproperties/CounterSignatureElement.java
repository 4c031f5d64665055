package com.tordafen.xlp7.xml.signature.signedproperties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implements the xlp7:CounterSignatureElement element.
 * 
 */
public class CounterSignatureElement extends XLP7SignatureElement {

	/** {@link Log} used to log messages */
	static Log log = LogFactory.getLog(CounterSignatureElement.class.getName());

	/**
	 * Constructor CounterSignatureElement
	 *
	 * @param doc
	 */
	public CounterSignatureElement(Document doc) {
		// Starts with no SpecialMention children; they are added with addSpecialMention.
		super(doc);
	}	

	/**
	 * Constructor CounterSignatureElement
	 *
	 * @param element
	 * @param BaseURI
	 * @throws XMLSecurityException
	 */
	public CounterSignatureElement(Element element, String BaseURI) throws XMLSecurityException {
		
		super(element, BaseURI);
	}
	
    /**
     * Method getSpecialMentionLength
     */
    public int getSpecialMentionLength() {
    	// Upper bound, exclusive, for the zero-based index of getSpecialMention.
    	return this.length("http://www.lex-persona.com/xlp7/v1.0#", "SpecialMention");
    }

    /**
	 * Returns the <code>SpecialMention</code> element
	 * 
	 * @return the <code>SpecialMention</code> element
	 */
	public SpecialMention getSpecialMention(int index) throws XMLSignatureException {
		try {
			// Returns null for an index past the last SpecialMention.
			Element specialMentionElement = XMLUtils.selectNode(this._constructionElement.getFirstChild(), "http://www.lex-persona.com/xlp7/v1.0#", "SpecialMention", index);
			return (specialMentionElement == null) ? null : new SpecialMention(specialMentionElement, this._baseURI);
		}
		catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}
    
	/**
     * Method addSpecialMention
     *
     * @param specialMention
     */
    public void addSpecialMention(SpecialMention specialMention) {
    	// Mentions keep the order in which they are added, since each is appended after the
    	// existing children.
    	this._constructionElement.appendChild(specialMention.getElement());
		XMLUtils.addReturnToElement(this._constructionElement);
    }

    /**
	 * Returns the local name of the element
	 * 
	 * @return local name
	 */
	public String getBaseLocalName() {
		return "CounterSignatureElement";
	}
}
