/*
 * Builds and reads a data object format element that points to a signed object through an
 * ObjectReference attribute. It can also describe that object with a description, an object
 * identifier, a MIME type and an encoding. The building constructor sets the attribute, then
 * writes each non-null optional part in that fixed order. The getters read these pieces back from
 * either a built or a parsed element, and the typed getter returns null for a missing identifier.
 */
package com.tordafen.xades.internal.signature.signedproperties;

import com.tordafen.xades.internal.type.impl.ObjectIdentifier;
import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DataObjectFormat
    extends XAdESElementProxy
{
    static Log log =
            LogFactory.getLog(DataObjectFormat.class.getName());

    public DataObjectFormat(
        Document doc, String objectReferenceAttribute)
    {
        // Only the reference attribute is set; every optional child is omitted.
        this(doc, objectReferenceAttribute, null, null, null, null);
    }

    public DataObjectFormat(
        Document doc, 
        String objectReferenceAttribute, 
        String description, 
        ObjectIdentifier objectIdentifier, 
        String mimeType, 
        String encoding)
    {
        // Defaults to the XAdES 1.3.2 namespace and no prefix.
        this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null, objectReferenceAttribute, description,
             objectIdentifier, mimeType, encoding);
    }

    public DataObjectFormat(
        Document doc, String namespace, String prefix,
        String objectReferenceAttribute, String description,
        ObjectIdentifier objectIdentifier, String mimeType, String encoding)
    {
        super(doc, namespace, prefix);
        
        XMLUtils.addReturnToElement(_constructionElement);
        
        // The attribute is set with a null namespace, which is the same way
        // getObjectReferenceAttribute reads it.
        _constructionElement.setAttributeNS(null,
                                            "ObjectReference",
                                            objectReferenceAttribute);
        // Each optional part is skipped when null. For example, a call with only a MIME type
        // yields just a MimeType child after the attribute.
        if (description != null)
        {
            addTextElement(description, "Description");
        }
        
        if (objectIdentifier != null)
        {
            // The caller-built identifier element is appended directly, followed by a line break.
            _constructionElement
                    .appendChild(objectIdentifier.getElement());
            XMLUtils.addReturnToElement(_constructionElement);
        }

        if (mimeType != null)
        {
            addTextElement(mimeType, "MimeType");
        }

        if (encoding != null)
        {
            addTextElement(encoding, "Encoding");
        }
    }
    
    public DataObjectFormat(Element element, String baseURI)
        throws XMLSecurityException
    {
        super(element, baseURI);
    }
    
    public String getObjectReferenceAttribute()
    {
        return _constructionElement.getAttributeNS(null,
                                                   "ObjectReference");
    }

    public String getDescription()
    {
        return getTextFromChildElement("Description",
                                       getBaseNamespace());
    }

    public ObjectIdentifier getObjectIdentifier()
          throws XMLSignatureException
    {
        try
        {
            // Returns null when no ObjectIdentifier child exists. A wrapping failure is rethrown
            // as XMLSignatureException.
            Element resultElement =
                XMLUtils.selectNode(_constructionElement.getFirstChild(),
                                    getBaseNamespace(),
                                    "ObjectIdentifier", 0);
            return resultElement == null
                   ? null
                   : new ObjectIdentifier(resultElement, _baseURI);
        }
        catch (XMLSecurityException ex)
        {
            throw new XMLSignatureException("empty", ex);
        }
    }

    public String getMimeType()
    {
        return getTextFromChildElement("MimeType",
                                       getBaseNamespace());
    }

    public String getEncoding()
    {
        return getTextFromChildElement("Encoding", getBaseNamespace());
    }

    /**
     * Returns the local name of the element.
     *
     * @return the local name of the element
     */
    public String getBaseLocalName()
    {
        return "DataObjectFormat";
    }

}
