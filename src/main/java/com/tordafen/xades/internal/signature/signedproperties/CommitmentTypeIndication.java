/*
 * Builds and reads a commitment indication element. The building path appends a commitment type
 * identifier, then either a marker covering all signed data objects or one reference per entry,
 * then optional qualifiers, with line breaks between the children. The parsing constructor wraps
 * an existing element. The getters look up children by local name in the element's base namespace,
 * so they work the same on built and parsed elements. The typed getters wrap the child in its
 * proxy class and return null when it is absent.
 */
package com.tordafen.xades.internal.signature.signedproperties;

import com.tordafen.xades.internal.type.impl.CommitmentTypeId;
import com.tordafen.xades.internal.type.impl.CommitmentTypeQualifiers;
import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CommitmentTypeIndication
    extends XAdESElementProxy
{

    /**
     * Commitment type URIs defined under the XAdES v1.2.2 namespace.
     */
    public static final String PROOF_OF_ORIGIN =
        "http://uri.etsi.org/01903/v1.2.2#ProofOfOrigin";
    public static final String PROOF_OF_RECEIPT =
        "http://uri.etsi.org/01903/v1.2.2#ProofOfReceipt";
    public static final String PROOF_OF_DELIVERY =
        "http://uri.etsi.org/01903/v1.2.2#ProofOfDelivery";
    public static final String PROOF_OF_SENDER =
        "http://uri.etsi.org/01903/v1.2.2#ProofOfSender";
    public static final String PROOF_OF_APPROVAL =
        "http://uri.etsi.org/01903/v1.2.2#ProofOfApproval";
    public static final String PROOF_OF_CREATION =
        "http://uri.etsi.org/01903/v1.2.2#ProofOfCreation";
    
    static Log log =
            LogFactory.getLog(CommitmentTypeIndication.class.getName());

    public CommitmentTypeIndication(
          Document doc, CommitmentTypeId commitmentTypeId)
    {
        // Passes no object references, so the element covers all signed data objects, and no
        // qualifiers.
        this(doc, commitmentTypeId, null, null);
    }

    public CommitmentTypeIndication(
          Document doc, CommitmentTypeId commitmentTypeId, 
          CommitmentTypeQualifiers commitmentTypeQualifiers)
    {
        this(doc, commitmentTypeId, null, commitmentTypeQualifiers);
    }

    public CommitmentTypeIndication(
        Document doc, CommitmentTypeId commitmentTypeId, 
        String[] objectReferences)
    {
        this(doc, commitmentTypeId, objectReferences, null);
    }

    public CommitmentTypeIndication(
        Document doc, CommitmentTypeId commitmentTypeId, 
        String[] objectReferences, 
        CommitmentTypeQualifiers commitmentTypeQualifiers)
    {
        // Each shorter constructor ends here with the XAdES 1.3.2 namespace and a null prefix.
        this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, commitmentTypeId, objectReferences,
             commitmentTypeQualifiers);
    }

    public CommitmentTypeIndication(
        Document doc, String namespace, String prefix,
        CommitmentTypeId commitmentTypeId, String[] objectReferences,
        CommitmentTypeQualifiers commitmentTypeQualifiers)
    {
        super(doc, namespace, prefix);
        
        // The leading line break and the one after each appended child keep children on separate
        // lines. The getters are unaffected because selectNode matches element nodes only.
        XMLUtils.addReturnToElement(_constructionElement);
        
        // commitmentTypeId must be non-null, because getElement() is called on it unconditionally.
        _constructionElement
                .appendChild(commitmentTypeId.getElement());
        XMLUtils.addReturnToElement(_constructionElement);

        // Without explicit references the commitment covers all signed data objects
        if (objectReferences == null)
        {
            // isAllSignedDataObjects checks only that this marker exists, never what it contains.
            addTextElement("", 
                           "AllSignedDataObjects");
        }
        else
        {
            // A non-null empty array writes neither ObjectReference nor AllSignedDataObjects. For
            // example, {"#a", "#b"} yields two ObjectReference children in that order.
            for (int i = 0; i < objectReferences.length; i++) 
            {
                addTextElement(objectReferences[i], 
                               "ObjectReference");
            }
        }

        // Qualifiers are optional and come after the commitment type and references.
        if (commitmentTypeQualifiers != null)
        {
            _constructionElement.appendChild(
                    commitmentTypeQualifiers.getElement());
            XMLUtils.addReturnToElement(_constructionElement);
        }
    }
    
    public CommitmentTypeIndication(Element element, String baseURI)
        throws XMLSecurityException
    {
        super(element, baseURI);
    }
    
    public CommitmentTypeId getCommitmentTypeId() throws XMLSignatureException
    {
        try
        {
            // selectNode walks the siblings from the first child and returns the first element
            // with this namespace and local name, or null when none matches.
            Element resultElement =
                XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                    getBaseNamespace(),
                                    "CommitmentTypeId",
                                    0);
            return resultElement == null
                   ? null
                   : new CommitmentTypeId(resultElement, _baseURI);
        }
        catch (XMLSecurityException ex)
        {
            // A failure while wrapping the child is rethrown as XMLSignatureException with the
            // original as its cause.
            throw new XMLSignatureException("empty", ex);
        }
    }
    
    public boolean isAllSignedDataObjects()
    {
        Element resultElement =
            XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                getBaseNamespace(),
                                "AllSignedDataObjects", 0);
        // True only when the marker written for a null reference array is present.
        return resultElement != null;
    }
    
    public CommitmentTypeQualifiers getCommitmentTypeQualifiers()
          throws XMLSignatureException
    {
        try
        {
            Element resultElement =
                XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                    getBaseNamespace(),
                                    "CommitmentTypeQualifiers",
                                    0);
            return resultElement == null
                   ? null
                   : new CommitmentTypeQualifiers(resultElement, _baseURI);
        }
        catch (XMLSecurityException ex)
        {
            throw new XMLSignatureException("empty", ex);
        }
    }
    
    public int getObjectReferenceLength()
    {
        // Pair this count with getObjectReference to iterate the references written by the
        // constructor.
        return length(getBaseNamespace(), "ObjectReference");
    }
    
    public String getObjectReference(int index)
    {
        return getTextFromChildElement("ObjectReference",
                                        getBaseNamespace(), index);
    }

    /**
     * Returns the local name of the element.
     *
     * @return the local name of the element
     */
    public String getBaseLocalName()
    {
        return "CommitmentTypeIndication";
    }

}
