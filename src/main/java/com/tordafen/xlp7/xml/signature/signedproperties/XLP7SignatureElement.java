package com.tordafen.xlp7.xml.signature.signedproperties;

import com.tordafen.xlp7.xml.utils.XLP7ElementProxy;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.IdResolver;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** 
 * A <code>XLP7SignatureElement</code> 
 * in the XLP7 
 */

public abstract class XLP7SignatureElement extends XLP7ElementProxy {

	/**
	 * Constructor
	 * @param doc
	 */
	public XLP7SignatureElement(Document doc) { 
		super(doc); 
	}

	/**
	 * Constructor 
	 * @param element the <code>XLP7SignatureElement</code>
	 * @param BaseURI the base URI
	 * @throws XMLSecurityException
	 */
	public XLP7SignatureElement(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	/** @inheritDoc */
	public void setId(String Id) {
		// the Id is only set while the element is being built (sign mode)
		if ((this._state == MODE_CREATE) && (Id!= null)) {
			// The attribute has no namespace. Registering it lets a same-document "#Id" reference
			// resolve to this element.
			this._constructionElement.setAttributeNS(null, "Id", Id);
            IdResolver.registerElementById(this._constructionElement, Id);
		}
	}
	
	/** @inheritDoc */
	public String getId() {
		// Per DOM, this returns an empty string, not null, when no Id was set.
		return this._constructionElement.getAttributeNS(null, "Id");
	}
}
