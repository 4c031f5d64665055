/*
 * Carries binary PKI data as Base64 text inside an element with optional Id and Encoding
 * attributes. One constructor encodes raw bytes itself. Another accepts text that is already
 * Base64 and marks it with the base64 Encoding URI. A third wraps an existing element, and
 * getValue decodes the text back into bytes.
 */
package com.tordafen.xades.internal.type;

import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.Base64DecodingException;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.Base64;
import org.apache.xml.security.utils.IdResolver;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class EncapsulatedPKIDataType extends XAdESElementProxy {

	/** Field log */
	static Log log = LogFactory
			.getLog(EncapsulatedPKIDataType.class.getName());

	public EncapsulatedPKIDataType(Document doc, String namespace, String prefix, byte[] encapsulatedDataBytes) {
		super(doc, namespace, prefix);
		// The bytes are encoded here, but this constructor does not set the Encoding attribute.
		String x509base64encoded = Base64.encode(encapsulatedDataBytes);
		

		// Text longer than 76 characters is wrapped in a leading and a trailing newline unless
		// line breaks are turned off globally. For example, 57 bytes encode to exactly 76
		// characters and stay inline, while 58 bytes give 80 characters and are wrapped.
		if ((x509base64encoded.length() > 76)
				&& !XMLUtils.ignoreLineBreaks()) {
			x509base64encoded = "\n" + x509base64encoded + "\n";
		}

		this.addText(x509base64encoded);
	}
	
	public EncapsulatedPKIDataType(Document doc, String namespace, String prefix, String x509base64encoded) {
		super(doc, namespace, prefix);
		// The string is stored exactly as given, with no line-break wrapping.
		this.addText(x509base64encoded);
		this.setEncoding("http://www.w3.org/2000/09/xmldsig#base64");
	}
	
	

	public EncapsulatedPKIDataType(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}
	
	public void setId(String ID) {

	       if (ID != null) {

	           _constructionElement.setAttributeNS(null, "Id", ID);
	           // Registration makes the element findable by its Id; a null Id is ignored.
	           IdResolver.registerElementById(_constructionElement, ID);
	       }
	    }

	public String getId() {
		return _constructionElement.getAttributeNS(null, "Id");
	}
	
	public void setEncoding(String encodingURI) {

	       // A null URI leaves any existing Encoding attribute unchanged.
	       if (encodingURI != null) {
	           _constructionElement.setAttributeNS(null, "Encoding", encodingURI);
	       }
	    }


	    public String getEncoding() {
		return _constructionElement.getAttributeNS(null, "Encoding");
	    }
	    
	    /**
	     * Get the EncapsulatedPKIData's text content.
	     */
	    public String getBase64Value() {
			// Returns the text child exactly as stored, including any newlines added by the
			// byte-array constructor.
			return getTextFromTextChild();	
	    }
	  


	    /**
	     * Get the EncapsulatedPKIData's bytes.
	     *
	     * @return the decoded bytes
	     * @throws XMLSignatureException
	     */
	    public byte[] getValue()
	            throws XMLSignatureException {
	        try {
	                // If decoding fails, the error is rethrown as XMLSignatureException with the
	                // cause attached.
	                return Base64.decode(getBase64Value());
	        } catch (Base64DecodingException ex) {
	                throw new XMLSignatureException("empty", ex);
	        }
	    }

}
