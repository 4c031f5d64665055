/*
 * Builds and reads a signer role element holding optional claimed roles and optional certified
 * roles. The convenience constructors all lead into one that appends whichever role groups are
 * non-null, each followed by a line break. The getters find these children by local name in the
 * base namespace and wrap them. They return null for any group that is absent.
 */
package com.tordafen.xades.internal.signature.signedproperties;

import com.tordafen.xades.internal.roles.CertifiedRoles;
import com.tordafen.xades.internal.roles.ClaimedRoles;
import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SignerRole
    extends XAdESElementProxy
{

    static Log log = LogFactory.getLog(SignerRole.class.getName());

    public SignerRole(Document doc)
    {
        // With both groups null, the element gets only a leading line break and no role children.
        this(doc, null, null);
    }
    
    public SignerRole(Document doc, ClaimedRoles claimedRoles)
    {
        this(doc, claimedRoles, null);
    }
    
    public SignerRole(Document doc, CertifiedRoles certifiedRoles)
    {
        this(doc, null, certifiedRoles);
    }
    
    public SignerRole(Document doc, ClaimedRoles claimedRoles, 
                      CertifiedRoles certifiedRoles)
    {
        // Applies the XAdES 1.3.2 namespace and a null prefix.
        this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, claimedRoles, certifiedRoles);
    }

    public SignerRole(Document doc, String namespace, String prefix,
                      ClaimedRoles claimedRoles, CertifiedRoles certifiedRoles)
    {
        super(doc, namespace, prefix);
        
        XMLUtils.addReturnToElement(_constructionElement);
    
        // Claimed roles are appended first, so when both groups are given they appear in the order
        // claimed, then certified.
        if (claimedRoles != null)
        {
            _constructionElement.appendChild(claimedRoles.getElement());
            XMLUtils.addReturnToElement(_constructionElement);
        }
        if (certifiedRoles != null)
        {
            _constructionElement.appendChild(certifiedRoles.getElement());
            XMLUtils.addReturnToElement(_constructionElement);
        }
    }

    public SignerRole(Element element, String baseURI)
        throws XMLSecurityException
    {
        super(element, baseURI);
    }
    
    public ClaimedRoles getClaimedRoles() throws XMLSignatureException
    {
        try
        {
            // selectNode starts at the first child and scans the siblings, returning the first
            // ClaimedRoles element in the base namespace or null.
            Element resultElement =
                XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                    getBaseNamespace(),
                                    "ClaimedRoles", 0);
            return resultElement == null
                   ? null
                   : new ClaimedRoles(resultElement, _baseURI);
        }
        catch (XMLSecurityException ex)
        {
            // Wrapping failures are rethrown as XMLSignatureException, keeping the original as the
            // cause.
            throw new XMLSignatureException("empty", ex);
        }
    }
    
    public CertifiedRoles getCertifiedRoles() throws XMLSignatureException
    {
        try
        {
            // This is the same lookup as getClaimedRoles, but for the CertifiedRoles child. It
            // returns null when the element was built without certified roles.
            Element resultElement =
                XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                    getBaseNamespace(),
                                    "CertifiedRoles", 0);
            return resultElement == null
                   ? null
                   : new CertifiedRoles(resultElement, _baseURI);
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
        return "SignerRole";
    }

}
