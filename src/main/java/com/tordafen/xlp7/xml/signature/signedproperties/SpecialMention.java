package com.tordafen.xlp7.xml.signature.signedproperties;

import com.tordafen.xlp7.xml.utils.XLP7Constants;
import com.tordafen.xlp7.xml.utils.XLP7ElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** 
 * A <code>SpecialMention</code> element of the XLP7 SignedProperties
 */

public class SpecialMention extends XLP7ElementProxy {
	
	
	static Log log =
            LogFactory.getLog(SpecialMention.class.getName());

	/**
	 * Constructor 
	 * @param doc
	 * @param mentionValue
	 */
	public SpecialMention(Document doc, String mentionValue) {
		this(doc, mentionValue, null);
	}
	
	/**
	 * Constructor
	 * @param doc
	 * @param mentionValue
	 * @param objRef the object references, or <code>null</code> for all signed data objects
	 */
	public SpecialMention(Document doc, String mentionValue, String[] objRef) { 
		super(doc);

		// Adds a line break so each child element starts on its own line.
		XMLUtils.addReturnToElement(this._constructionElement);

		// MentionValue is always the first child. Either the marker or the references follow it,
		// never both.
		this.addTextElement(mentionValue, XLP7Constants._TAG_MENTION_VALUE);
		// A null objRef writes an empty AllSignedDataObjects marker. An empty array writes neither
		// the marker nor any ObjectReference.
		if (objRef == null) {
			this.addTextElement("", XLP7Constants._TAG_ALL_SIGNED_DATA_OBJECTS);
		} else {
			for (int i = 0; i < objRef.length; i++) {
				this.addTextElement(objRef[i], XLP7Constants._TAG_OBJECT_REFERENCE);
			}
		}
	}

	/**
	 * Constructor 
	 * @param element the <code>XmlElement</code>
	 * @param baseURI the base URI
	 * @throws XMLSecurityException
	 */
	public SpecialMention(Element element, String baseURI) throws XMLSecurityException {
		super(element, baseURI);
	}

	/**
	 * Gets the indicator of whether the <code>SpecialMention</code> has all data objects
	 * @return <code>true</code> if the <code>SpecialMention</code> has all data objects
	 */
	public boolean isAllSignedDataObjects() {
		// Only the presence of the marker element counts, not its text.
		return (XMLUtils.selectNode(_constructionElement.getFirstChild(), 
				XLP7Constants.XLP7SignatureSpecNS, XLP7Constants._TAG_ALL_SIGNED_DATA_OBJECTS, 0) != null);
	}
	 
	/**
	 * Gets the number of <code>ObjectReference</code> elements
	 * @return the number of <code>ObjectReference</code> elements
	 */
	public int getObjectReferenceLength() {
		return length(XLP7Constants.XLP7SignatureSpecNS, XLP7Constants._TAG_OBJECT_REFERENCE);
	}
	
	/**
	 * Gets the <code>ObjectReference</code> value of indicated element index
	 * @param i indicated element index
	 * @return the <code>ObjectReference</code> value
	 */
	public String getObjectReference(int i) {
		// The index is zero-based and counts only ObjectReference children. An index past the end
		// returns null.
		return this.getTextFromChildElement(XLP7Constants._TAG_OBJECT_REFERENCE, XLP7Constants.XLP7SignatureSpecNS, i);
	}

	/**
	 * Gets the <code>MentionValue</code> value
	 * @return the <code>MentionValue</code> value
	 */
	public String getMentionValue() {
		return this.getTextFromChildElement(XLP7Constants._TAG_MENTION_VALUE, XLP7Constants.XLP7SignatureSpecNS);
	}
	
	/** @inheritDoc */
	public String getBaseLocalName() {
		return XLP7Constants._TAG_SPECIAL_MENTION;
	}

}
