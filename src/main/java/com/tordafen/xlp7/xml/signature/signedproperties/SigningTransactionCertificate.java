package com.tordafen.xlp7.xml.signature.signedproperties;

import com.tordafen.xades.internal.certificate.Cert;
import com.tordafen.xlp7.xml.utils.XLP7ElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implements the xlp7:SigningTransactionCertificate element.
 * 
 */
public class SigningTransactionCertificate extends XLP7ElementProxy {

	/** {@link Log} used to log messages */
	static Log log = LogFactory.getLog(SigningTransactionCertificate.class.getName());

	/**
	 * Constructor SigningTransactionCertificate
	 *
	 * @param doc
	 */
	public SigningTransactionCertificate(Document doc) {
		super(doc);
	}	

	/**
	 * Constructor SigningTransactionCertificate
	 *
	 * @param element
	 * @param BaseURI
	 * @throws XMLSecurityException
	 */
	public SigningTransactionCertificate(Element element, String BaseURI) throws XMLSecurityException {
		
		super(element, BaseURI);
	}
	
	/**
	 * Returns the number of ETSI <code>Cert</code> elements
	 * 
	 * @return count
	 */
	public int getLength() {
		// Counts Cert elements in the ETSI XAdES 1.3.2 namespace, not the xlp7 namespace used by
		// the other elements here.
		return this.length("http://uri.etsi.org/01903/v1.3.2#", "Cert");
	}

	/**
	 * Returns the <code>Cert</code> element
	 * 
	 * @param index
	 * @return the <code>Cert</code> element
	 */
	public Cert item(int index) throws XMLSignatureException {
		try {
			// The index is zero-based. Returns null past the last Cert, and wraps a parse failure
			// in XMLSignatureException.
			Element certElement = XMLUtils.selectNode(this._constructionElement.getFirstChild(), "http://uri.etsi.org/01903/v1.3.2#", "Cert", index);
			return (certElement == null) ? null : new Cert(certElement, this._baseURI);
		}
		catch (XMLSecurityException ex) {
			throw new XMLSignatureException("empty", ex);
		}
	}
	
	/**
     * Method addCert
     *
     * @param cert
     */
    public void addCert(Cert cert) {
    	// No creation-mode check here. The Cert element must belong to the same document for DOM
    	// appendChild.
    	this._constructionElement.appendChild(cert.getElement());
		XMLUtils.addReturnToElement(this._constructionElement);
    }
    
    /**
	 * Returns the local name of the element
	 * 
	 * @return local name
	 */
	public String getBaseLocalName() {
		return "SigningTransactionCertificate";
	}
}
