/*
 * Wraps an XML signature inside a CounterSignature element of the unsigned signature properties.
 * Building one appends the given signature's element as a child between line breaks; reading one
 * wraps an existing element, and getSignature then finds the first Signature child in the XML-DSig
 * namespace.
 */
package com.tordafen.xades.internal.signature.unsignedproperties;

import com.tordafen.xades.internal.signature.XAdESSignature;
import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.Constants;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** An element of the XAdES UnsignedSignatureProperties element */
public class CounterSignature extends XAdESElementProxy {
    static Log log = LogFactory.getLog(CounterSignature.class.getName());
    
    /** XAdES 1.3.2 namespace, no prefix. */
    public CounterSignature(Document doc, XAdESSignature xadessig) {
        this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, xadessig);
    }

    /**
     * The constructor create a CounterSignature element wrapping the given signature.
     * @param doc
     * @param namespace
     * @param prefix
     * @param xadessig
     */
    public CounterSignature(Document doc, String namespace, String prefix, XAdESSignature xadessig)
    {
        super(doc, namespace, prefix);

        // The line breaks before and after put the nested signature on its own line.
        XMLUtils.addReturnToElement(_constructionElement);
        // DOM appendChild moves the node out of any parent it already has, and it fails if the
        // element belongs to another Document than doc.
        _constructionElement.appendChild(xadessig.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
    }
    
    public CounterSignature(Element element, String BaseURI) throws XMLSecurityException
    {
        super(element, BaseURI);
    }

    public Element getSignature() {
    	// The search starts at the first child and takes index 0 among its siblings, so the first
    	// Signature child is returned, or null when there is none.
    	return XMLUtils.selectNode(_constructionElement.getFirstChild(), Constants.SignatureSpecNS, "Signature", 0);
    }
    
    /** Method getBaseLocalName */
    @Override
    public String getBaseLocalName() {
        return "CounterSignature";
    }
}
