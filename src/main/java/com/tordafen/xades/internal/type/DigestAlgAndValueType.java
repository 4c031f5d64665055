/*
 * Builds or reads a digest method URI paired with a Base64 digest value. Where the two children
 * live depends on the namespace: under the XAdES 1.1.1 namespace both belong to that namespace,
 * and otherwise both are XML Signature elements. The constructor picks its branch from the
 * namespace argument. Both readers make the same split from the base namespace, so they look for
 * the children in the namespace the constructor used.
 */
package com.tordafen.xades.internal.type;

import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.algorithms.MessageDigestAlgorithm;
import org.apache.xml.security.exceptions.Base64DecodingException;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.Base64;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class DigestAlgAndValueType extends XAdESElementProxy {

	/** Field log */
	static Log log = LogFactory
			.getLog(DigestAlgAndValueType.class.getName());

		public DigestAlgAndValueType(Document doc, String namespace,
			String prefix, 
			String messageDigestAlgoURI,
			byte[] messageDigestValue)
	   		throws XMLSignatureException
		{
      		super(doc, namespace, prefix);

      		XMLUtils.addReturnToElement(_constructionElement);
      
      		// Every namespace other than this exact 1.1.1 URI takes the XML Signature form.
      		if (!"http://uri.etsi.org/01903/v1.1.1#".equals(namespace)) {
				// getInstance builds a DigestMethod element for the given URI inside _doc.
				MessageDigestAlgorithm mda = MessageDigestAlgorithm
					.getInstance(_doc, messageDigestAlgoURI);
				Element digestMethodElement = mda.getElement();
				// If a prefix is configured for the XML Signature namespace, it is declared on
				// DigestMethod itself so that the element carries its own binding. A null or empty
				// prefix skips the declaration.
				String curi = this.getDefaultPrefix("http://www.w3.org/2000/09/xmldsig#");
				if ((curi != null) && curi.length() > 0) {
					digestMethodElement.setAttributeNS(
						"http://www.w3.org/2000/xmlns/",
						"xmlns:" + curi, "http://www.w3.org/2000/09/xmldsig#");
				}
	   		
				_constructionElement.appendChild(mda.getElement());
				XMLUtils.addReturnToElement(_constructionElement);
				// DigestMethod and DigestValue both live in the XML Signature namespace here
				this.addTextElement(
					Base64.encode(messageDigestValue),
					"http://www.w3.org/2000/09/xmldsig#", 
					"DigestValue"
				);
      		} else {			
         		// XAdES 1.1.1 keeps DigestMethod and DigestValue in its own namespace
         		Element digestMethodElement = createElementForFamilyLocal(_doc, "DigestMethod");
         		// In this branch the algorithm URI is written directly as the Algorithm attribute,
         		// without going through MessageDigestAlgorithm.
         		digestMethodElement.setAttributeNS(null, "Algorithm", messageDigestAlgoURI);
         		_constructionElement.appendChild(digestMethodElement);
         		XMLUtils.addReturnToElement(_constructionElement);
         
         		this.addTextElement(Base64.encode(messageDigestValue), "DigestValue");
      		}
		}
	
	public DigestAlgAndValueType(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	public MessageDigestAlgorithm getMessageDigestAlgorithm() throws XMLSignatureException {
	
		String ns=null;
		if (this.getBaseNamespace().equals("http://uri.etsi.org/01903/v1.1.1#"))
			ns = "http://uri.etsi.org/01903/v1.1.1#";
		else
			ns = "http://www.w3.org/2000/09/xmldsig#";
		
		// selectNode skips the line-break text nodes and returns the first DigestMethod in the
		// chosen namespace.
		Element digestMethodElem = XMLUtils.selectNode(_constructionElement.getFirstChild(),
				ns, "DigestMethod",0);
	    String algorithmURI = digestMethodElem.getAttributeNS(null, "Algorithm");
	    if (algorithmURI == null) {
	    	return null;
	    }
	    // The algorithm object is rebuilt from the stored attribute value, not reused from
	    // construction.
	    return MessageDigestAlgorithm.getInstance(this._doc, algorithmURI);   		
	}

	public byte[] getDigestValue() throws Base64DecodingException {
		String ns=null;
		if (this.getBaseNamespace().equals("http://uri.etsi.org/01903/v1.1.1#"))
			ns = "http://uri.etsi.org/01903/v1.1.1#";
		else
			ns = "http://www.w3.org/2000/09/xmldsig#";
		Element digestValueElem = 
			XMLUtils.selectNode(_constructionElement.getFirstChild(), 
					ns,"DigestValue",0);
		// The DigestValue text is decoded from Base64 back into the raw digest bytes.
		return org.apache.xml.security.utils.Base64.decode(digestValueElem);
	}

}
