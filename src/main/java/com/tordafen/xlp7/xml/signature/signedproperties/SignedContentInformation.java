package com.tordafen.xlp7.xml.signature.signedproperties;

import com.tordafen.xades.internal.utils.DateConverter;
import com.tordafen.xlp7.xml.utils.XLP7ElementProxy;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implements the xlp7:SignedContentInformation element.
 * 
 */
public class SignedContentInformation extends XLP7ElementProxy {

	/** {@link Log} used to log messages */
	static Log log = LogFactory.getLog(SignedContentInformation.class.getName());

	/**
	 * Constructor SignedContentInformation covering all signed data objects
	 *
	 * @param doc
	 */
	public SignedContentInformation(Document doc) {

		// A null reference list means the whole signed content is covered.
		this(doc, null);
	}	
	
	/**
	 * Constructor SignedContentInformation
	 *
	 * @param doc
	 * @param objectReferences
	 */
	public SignedContentInformation(Document doc, String[] objectReferences) {
		
		super(doc);
		XMLUtils.addReturnToElement(this._constructionElement);
		// Null writes a single AllSignedDataObjects element. An empty array writes neither that
		// element nor any ObjectReference.
		if (objectReferences == null) {
			// All content
			this.addTextElement("", "AllSignedDataObjects");
		}
		else {
			// Partial content 
			for (int i = 0; i < objectReferences.length; i++) {
				// One ObjectReference per entry, in array order. For example, {"#a", "#b"} gives
				// two elements whose indexes are 0 and 1.
				this.addTextElement(objectReferences[i], "ObjectReference");
			}
		}
	}

	/**
	 * Constructor SignedContentInformation
	 *
	 * @param element
	 * @param BaseURI
	 * @throws XMLSecurityException 
	 */
	public SignedContentInformation(Element element, String BaseURI) throws XMLSecurityException {
		
		super(element, BaseURI);
	}

	/**
	 * Method isAllSignedDataObjects
	 */
	public boolean isAllSignedDataObjects() {
		Element allElement = XMLUtils.selectNode(this._constructionElement.getFirstChild(), "http://www.lex-persona.com/xlp7/v1.0#", "AllSignedDataObjects", 0);
		// Only the presence of AllSignedDataObjects matters; its text is not read.
		return (allElement != null) ? true : false;
	}

	/**
	 * Method getObjectReferenceLength
	 */
	public int getObjectReferenceLength() {
		return this.length("http://www.lex-persona.com/xlp7/v1.0#", "ObjectReference");
	}

	/**
	 * Method getObjectReference
	 *
	 * @param index
	 */
	public String getObjectReference(int index) {
	    // The index is zero-based and matches the array order given at creation.
	    return getTextFromChildElement("ObjectReference", "http://www.lex-persona.com/xlp7/v1.0#", index);
	}

	/**
	 * Returns the text of the <code>FileName</code> element
	 * 
	 * @return the text of the <code>FileName</code> element
	 */
	public String getFileName() {
		return getTextFromChildElement("FileName", "http://www.lex-persona.com/xlp7/v1.0#");
	}

	/**
	 * Returns the text of the <code>Extension</code> element
	 * 
	 * @return the text of the <code>Extension</code> element
	 */
	public String getExtension() {
		return getTextFromChildElement("Extension", "http://www.lex-persona.com/xlp7/v1.0#");
	}

	/**
	 * Returns the parsed <code>LastDateModified</code> element
	 * 
	 * @return the date of the <code>LastDateModified</code> element
	 * @throws ParseException 
	 */
	public Date getLastDateModified() throws ParseException {
		String lastDateModifiedStr = getTextFromChildElement("LastDateModified", "http://www.lex-persona.com/xlp7/v1.0#");
		// An absent element gives null rather than a ParseException. Present text must be in the
		// format that date2string writes.
		return (lastDateModifiedStr == null) ? null : DateConverter.string2date(lastDateModifiedStr);
	}
	
	/**
	 * Method addFileName
	 *
	 * @param fileName
	 */
	public void addFileName(String fileName) {
		// Only in creation mode
		if (this._state == MODE_CREATE) {
			// A null file name is skipped, so no empty FileName element is written.
			if (fileName != null) {
				this.addTextElement(fileName, "FileName");
			}
		}
	}
	
	/**
	 * Method addExtension
	 *
	 * @param extension
	 */
	public void addExtension(String extension) {
		// Only in creation mode
		if (this._state == MODE_CREATE) {
			// A null extension is skipped, so no empty Extension element is written.
			if (extension != null) {
				this.addTextElement(extension, "Extension");
			}
		}
	}
	
	/**
	 * Method addLastDateModified
	 * 
	 * @param lastDateModified
	 */
	public void addLastDateModified(Date lastDateModified) {
		// Only in creation mode
		if (this._state == MODE_CREATE) {
			if (lastDateModified != null) {
				// Written with DateConverter.date2string so that getLastDateModified can read it
				// back with string2date.
				this.addTextElement(DateConverter.date2string(lastDateModified), "LastDateModified");
			}
		}
	}

    /**
	 * Returns the local name of the element
	 * 
	 * @return local name
	 */
	public String getBaseLocalName() {
		return "SignedContentInformation";
	}
}
