/*
 * Builds and reads a signature policy identifier holding one of two children: an explicit policy
 * id or an implied-policy marker. The constructor used decides which child is added. Both building
 * paths wrap the given child between line breaks, and the parsing constructor wraps an existing
 * element. The two queries search the children by local name in the base namespace.
 */
package com.tordafen.xades.internal.signature.signedproperties;

import com.tordafen.xades.internal.policy.SignaturePolicyId;
import com.tordafen.xades.internal.policy.SignaturePolicyImplied;
import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SignaturePolicyIdentifier
    extends XAdESElementProxy
{
    static Log log =
            LogFactory.getLog(SignaturePolicyIdentifier.class.getName());

    public SignaturePolicyIdentifier(
        Document doc, SignaturePolicyId signaturePolicyId)
    {
        // Explicit-policy path, using the default XAdES 1.3.2 namespace and no prefix.
        this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, signaturePolicyId);
    }

    public SignaturePolicyIdentifier(
        Document doc, String namespace, String prefix,
        SignaturePolicyId signaturePolicyId)
    {
        super(doc, namespace, prefix);
        
        XMLUtils.addReturnToElement(_constructionElement);
        
        // signaturePolicyId must be non-null, because getElement() is called on it directly.
        _constructionElement
                .appendChild(signaturePolicyId.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
    }

    public SignaturePolicyIdentifier(
        Document doc, SignaturePolicyImplied signaturePolicyImplied)
    {
        // Implied-policy path, with the same defaults as the explicit one.
        this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, signaturePolicyImplied);
    }

    public SignaturePolicyIdentifier(
        Document doc, String namespace, String prefix,
        SignaturePolicyImplied signaturePolicyImplied)
    {
        super(doc, namespace, prefix);
        
        XMLUtils.addReturnToElement(_constructionElement);
        
        // The same precondition applies here: the implied-policy argument must be non-null.
        _constructionElement.appendChild(signaturePolicyImplied.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
    }

    public SignaturePolicyIdentifier(Element element, String baseURI)
        throws XMLSecurityException
    {
        super(element, baseURI);
    }
    
    public boolean isSignaturePolicyImplied()
    {
        // For an element built with a SignaturePolicyId this finds nothing and returns false,
        // while getSignaturePolicyId returns the wrapped id.
        Element resultElement =
            XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                getBaseNamespace(),
                                "SignaturePolicyImplied", 0);
        return resultElement != null;
    }
    
    public SignaturePolicyId getSignaturePolicyId()
          throws XMLSignatureException
    {
        try
        {
            Element resultElement =
                XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                    getBaseNamespace(),
                                    "SignaturePolicyId", 0);
            // Returns null when the element holds only the implied marker. Wrapping failures
            // become XMLSignatureException.
            return resultElement == null
                   ? null :
                     new SignaturePolicyId(resultElement, _baseURI);
        }
        catch (XMLSecurityException ex)
        {
            throw new XMLSignatureException("empty", ex);
        }
    }

    /**
     * Returns the local name of the element.
     *
     * @return the local name of the element
     */
    public String getBaseLocalName()
    {
        return "SignaturePolicyIdentifier";
    }

}
