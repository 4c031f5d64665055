package com.tordafen.xlp7.xml.signature.signedproperties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Implements the xlp7:AppellationSignatureElement element.
 * 
 */
public class AppellationSignatureElement extends XLP7SignatureElement {

	/** {@link Log} used to log messages */
	static Log log = LogFactory.getLog(AppellationSignatureElement.class.getName());

	/**
	 * Constructor to create the <code>AppellationSignatureElement</code> 
	 * 
	 * @param doc the <code>Document</code> in which <code>AppellationSignatureElement</code> element is placed
	 * @param originalNumber the <code>OriginalNumber</code> placed in the <code>AppellationSignatureElement</code> element
	 * 
	 */
	public AppellationSignatureElement(Document doc, OriginalNumber originalNumber) {
		// Newline text nodes on both sides keep OriginalNumber on its own line. It is the first
		// element child at this point.
		super(doc);
		XMLUtils.addReturnToElement(this._constructionElement);
		this._constructionElement.appendChild(originalNumber.getElement());
		XMLUtils.addReturnToElement(this._constructionElement);
	}	

	/**
	 * Constructor AppellationSignatureElement
	 *
	 * @param element
	 * @param BaseURI
	 * @throws XMLSecurityException
	 */
	public AppellationSignatureElement(Element element, String BaseURI) throws XMLSecurityException {
		
		super(element, BaseURI);
	}

    /**
     * Method getOriginalNumber
     * @throws XMLSignatureException
     */
    public OriginalNumber getOriginalNumber() throws XMLSignatureException {
    	try {
	        // Returns null when no OriginalNumber child exists. A parse failure of the found
	        // element is rethrown as XMLSignatureException.
	        Element originalNumberElement = XMLUtils.selectNode(this._constructionElement.getFirstChild(), "http://www.lex-persona.com/xlp7/v1.0#", "OriginalNumber", 0);
			return (originalNumberElement == null) ? null : new OriginalNumber(originalNumberElement, this._baseURI);
		}
		catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
    }

    /**
     * Method getSignedContentInformationLength
     */
    public int getSignedContentInformationLength() {
    	// Number of SignedContentInformation elements. Valid indexes for
    	// getSignedContentInformation run from 0 to this value minus 1.
    	return length("http://www.lex-persona.com/xlp7/v1.0#", "SignedContentInformation");
    }

    /**
	 * Returns the <code>SignedContentInformation</code> element
	 * 
	 * @return the <code>SignedContentInformation</code> element
	 */
	public SignedContentInformation getSignedContentInformation(int index) throws XMLSignatureException {
		try {
			// The index is zero-based. An index past the last element yields null rather than an
			// exception.
			Element schild = XMLUtils.selectNode(this._constructionElement.getFirstChild(), "http://www.lex-persona.com/xlp7/v1.0#", "SignedContentInformation", index);
			return (schild == null) ? null : new SignedContentInformation(schild, this._baseURI);
		}
		catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}  

    /**
     * Method addSignedContentInformation
     *
     * @param signedContentInformation
     */
    public void addSignedContentInformation(SignedContentInformation signedContentInformation) {
    	// Appended after existing children, with no creation-mode check, unlike
    	// addProcessingTemplate. The element must belong to the same document as this one for DOM
    	// appendChild.
    	this._constructionElement.appendChild(signedContentInformation.getElement());
		XMLUtils.addReturnToElement(this._constructionElement);
    }
    
    /**
	 * Returns the <code>ProcessingTemplate</code> element
	 * 
	 * @return the <code>ProcessingTemplate</code> element
	 */
	public Element getProcessingTemplate() {
		// Returns the ProcessingTemplate wrapper element itself, not the node wrapped inside it.
		// Returns null if there is none.
		return XMLUtils.selectNode(this._constructionElement.getFirstChild(), "http://www.lex-persona.com/xlp7/v1.0#", "ProcessingTemplate", 0);
	}  
    
    /**
     * Method addProcessingTemplate
     *
     * @param node
     */
    public Node addProcessingTemplate(Node node) {
    	// Outside creation mode (state other than 0) nothing is added and null is returned.
    	Node nodeElement = null;
    	// Only in creation mode
    	if (this._state == MODE_CREATE) {
    		Element processingTemplateElement = this._doc.createElementNS("http://www.lex-persona.com/xlp7/v1.0#", "ProcessingTemplate");
        	// The given node is placed inside a new ProcessingTemplate wrapper. What gets returned
        	// is the appended node, not the wrapper.
        	nodeElement = processingTemplateElement.appendChild(node);
        	this._constructionElement.appendChild(processingTemplateElement);
			XMLUtils.addReturnToElement(this._constructionElement);
    	}
    	// The appended node, or null when not in creation mode
    	return nodeElement;
    }    

	/**
	 * Returns the local name of the element
	 * 
	 * @return local name
	 */
	public String getBaseLocalName() {
		return "AppellationSignatureElement";
	}
}
