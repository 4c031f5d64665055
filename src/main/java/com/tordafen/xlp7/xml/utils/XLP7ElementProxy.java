package com.tordafen.xlp7.xml.utils;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.ElementProxy;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/** 
 * A <code>XLP7ElementProxy</code> is the base class for the many XLP7 Elementary classes
 */

public abstract class XLP7ElementProxy extends ElementProxy {

	/** The state of an element built from a Document, to be filled in. */
	public static final int MODE_CREATE = 0;

	/** MODE_CREATE when built from a Document, 1 when read from an Element. */
	protected int _state = MODE_CREATE;

	/**
	 * Constructor 
	 * @param doc
	 */
	public XLP7ElementProxy(Document doc) { 
		super(doc); 
	}

	/** 	
	 * Constructor 
	 * @param element
	 * @param BaseURI the base URI
	 * @throws XMLSecurityException
	 */
	public XLP7ElementProxy(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
		this._state = 1;
	}
	
	/**
	 * Adds a text element
	 * @param text the text for element
	 * @param localname the localname for element
	 */
	public void addTextElement (String text, String localname){
		// Every child is created in the XLP7 namespace, whatever localname is given.
		Element r = this.createElementForFamily(this._doc, XLP7Constants.XLP7SignatureSpecNS, localname);
		// An empty string still gives a text node here. After the document is parsed again, the
		// element has no child, and reading it returns null.
		Text t = this._doc.createTextNode(text);
		r.appendChild(t);
		this._constructionElement.appendChild(r);
        // Adds a line break after each child, so children sit one per line.
        XMLUtils.addReturnToElement(this._constructionElement);		
	}
 
	/**
	 * Gets the text from child element
	 * @param localname the localname of the <code>Element</code>
	 * @param namespace the namespace of the <code>Element</code>
	 * @return the <code>Text</code> of <code>Element</code>
	 */
	public String getTextFromChildElement(String localname, String namespace) {
		return this.getTextFromChildElement(localname, namespace, 0);
	}

	/**
	 * Gets the text of the indicated child element
	 * @param localname the localname of the <code>Element</code>
	 * @param namespace the namespace of the <code>Element</code>
	 * @param i the i-th index 
	 * @return the <code>Text</code> of <code>Element</code>
	 */
	public String getTextFromChildElement(String localname, String namespace, int i) {
		// Starts at the first child and walks its siblings. i is zero-based and counts only
		// elements matching both namespace and localname.
		Element el =
			XMLUtils.selectNode(
				this._constructionElement.getFirstChild(),
				namespace,
				localname,
				i);

		if (el == null) {
			return null;
		}
		// Only the first child is read, and it must be a Text node. Text split over several nodes
		// returns only its first part.
		Text tn = (Text) el.getFirstChild();
		return (tn == null) ? null : tn.getData();
	}

	/** @inheritDoc */
	public String getBaseNamespace() {
		// This is the default namespace for every XLP7 element class.
		return XLP7Constants.XLP7SignatureSpecNS;
	}

}
