/*
 * Keeps a list of Cert children under a signing certificate element. addCert appends entries in
 * call order, getLength asks the base class for the count of Cert elements, and item reads one
 * back by position. All three use a fixed XAdES 1.3.2 namespace string rather than the element's
 * base namespace.
 */
package com.tordafen.xades.signature.signedproperties;

import com.tordafen.xades.certificate.Cert;
import com.tordafen.xades.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SigningCertificate
    extends XAdESElementProxy
{

    static Log log =
            LogFactory.getLog(SigningCertificate.class.getName());

    public SigningCertificate(Document doc)
    {
        super(doc);
        
        XMLUtils.addReturnToElement(_constructionElement);
    }
    
    public SigningCertificate(Element element, String baseURI)
        throws XMLSecurityException
    {
        super(element, baseURI);
    }
    
    public int getLength()
    {
        return length("http://uri.etsi.org/01903/v1.3.2#", "Cert");
    }
    public Cert item(int index) throws XMLSignatureException
    {
        try
        {
            Element resultElement =
                XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                    "http://uri.etsi.org/01903/v1.3.2#",
                                    "Cert", index);
            // item(i) returns the (i+1)-th Cert among the children. For example, with two
            // certificates added, item(1) is the second and item(2) is null.
            return resultElement == null
                   ? null
                   : new Cert(resultElement, _baseURI);
        }
        catch (XMLSecurityException ex)
        {
            throw new XMLSignatureException("empty", ex);
        }
    }
    
    public void addCert(Cert cert)
    {
        // The Cert's own element is appended, then a line break, so cert must be non-null.
        _constructionElement.appendChild(cert.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
    }

    /**
     * Returns the local name of the element.
     *
     * @return the local name of the element
     */
    public String getBaseLocalName()
    {
        return "SigningCertificate";
    }

}
