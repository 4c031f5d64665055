/*
 * Wraps a CounterSignature element that holds a full ds:Signature. One constructor moves an
 * XAdESSignature's element inside, and getSignature finds that Signature child again.
 */
package com.tordafen.xades.signature.unsignedproperties;

import com.tordafen.xades.signature.XAdESSignature;
import com.tordafen.xades.utils.XAdESElementProxy;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CounterSignature
    extends XAdESElementProxy
{

    static org.apache.commons.logging.Log log =
        org.apache.commons.logging.LogFactory.getLog(CounterSignature.class.getName());

    public CounterSignature(Document doc, XAdESSignature xadesSignature)
    {
        super(doc);
        XMLUtils.addReturnToElement(_constructionElement);
        // DOM appendChild moves the node away from any current parent, and the signature must come
        // from doc or the call fails.
        _constructionElement.appendChild(xadesSignature.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
    }

    public CounterSignature(Element element, String baseURI)
        throws XMLSecurityException
    {
        super(element, baseURI);
    }

    public Element getSignature()
    {
        // Scans siblings from the first child, which for built elements is the leading line break,
        // and returns the first xmldsig Signature element, or null if there is none.
        return XMLUtils.selectNode(_constructionElement.getFirstChild(), "http://www.w3.org/2000/09/xmldsig#", "Signature", 0);
    }

    public String getBaseLocalName()
    {
        return "CounterSignature";
    }
}
