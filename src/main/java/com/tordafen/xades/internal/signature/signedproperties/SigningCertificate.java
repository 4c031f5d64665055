package com.tordafen.xades.internal.signature.signedproperties;

import com.tordafen.xades.internal.certificate.Cert;
import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An element of the XAdES SignedProperties element.
 * <p>
 * It holds a list of Cert elements describing the signing certificate and its chain.
 */
public class SigningCertificate extends XAdESElementProxy {

	/** {@link Log} logging facility */
	static Log log = LogFactory.getLog(SigningCertificate.class.getName());

	/** XAdES 1.3.2 namespace, no prefix. */
	public SigningCertificate(Document doc) {
		this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null);
	}

	/**
	 * The constructor creates an empty SigningCertificate for the given document, namespace and prefix.
	 *
	 * @param doc document used to create the SigningCertificate.
	 * @param namespace
	 * @param prefix
	 */
	public SigningCertificate(Document doc, String namespace, String prefix) {
		// Appends a line break right after creation so the first Cert added starts on its own
		// line. addCert appends another after each Cert, so the Cert children are always separated
		// by whitespace text nodes.
		super(doc, namespace, prefix);
		XMLUtils.addReturnToElement(_constructionElement);
	}

	/**
	 * The constructor reads the <CODE>SigningCertificate</CODE> elements into a representation structure.
	 *
	 * @param element SigningCertificate node to read in.
	 * @param BaseURI
	 * @throws XMLSecurityException
	 */
	public SigningCertificate(Element element, String BaseURI) throws XMLSecurityException {
		super(element, BaseURI);
	}

	/**
	 * Returns the number of Cert elements inside SigningCertificate.
	 *
	 * @return The number of Cert elements inside SigningCertificate.
	 */
	public int getLength() {
		// Counts only Cert children in this element's own base namespace. A Cert under any other
		// namespace is not counted.
		return length(getBaseNamespace(), "Cert");
	}

	/**
	 * Return the Xth Cert.
	 *
	 * @param x index of the Cert element to return.
	 * @return the Xth Cert.
	 * @throws XMLSignatureException
	 */
	public Cert item(int x) throws XMLSignatureException {
		try {
			// Starts at the first child and returns the x-th Cert in the base namespace, skipping
			// the whitespace text nodes between entries. x is zero-based, so 0 is the first Cert.
			Element e = XMLUtils.selectNode(_constructionElement.getFirstChild(), getBaseNamespace(), "Cert", x);
			return new Cert(e, _baseURI);
		} catch (XMLSecurityException ex) {
			// Any XMLSecurityException raised while building the Cert is rethrown as
			// XMLSignatureException, with the original kept as its cause.
			throw new XMLSignatureException("empty", ex);
		}
	}

	/**
	 * Adds a certificate to the SigningCertificate element.
	 *
	 * @param cert
	 */
	public void addCert(Cert cert) {
		// DOM appendChild moves the Cert element out of any current parent. The element must
		// belong to this element's document.
		_constructionElement.appendChild(cert.getElement());
		XMLUtils.addReturnToElement(_constructionElement);
	}

	/** @return the base local name (SigningCertificate). */
	@Override
	public String getBaseLocalName() {
		return "SigningCertificate";
	}
}
