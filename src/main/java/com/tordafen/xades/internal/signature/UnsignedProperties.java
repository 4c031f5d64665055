/*
 * Wraps the XAdES UnsignedProperties element, which contains UnsignedSignatureProperties and
 * UnsignedDataObjectProperties children. Builders append those children through the add methods.
 * Readers get the first child of each kind by namespace and local name, wrapped with this object's
 * base URI, or null when there is none. An optional Id attribute is set and registered with
 * IdResolver so that references can resolve it.
 */
package com.tordafen.xades.internal.signature;

import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.IdResolver;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UnsignedProperties extends XAdESElementProxy {
    static Class unsignedPropertiesClass;
    /**
     * The logger is named after this class, which is loaded by name and cached in the static field
     * on first use.
     */
    static Log log = LogFactory.getLog((unsignedPropertiesClass == null ? (unsignedPropertiesClass = classForName("com.tordafen.xades.internal.signature.UnsignedProperties")) : unsignedPropertiesClass).getName());

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException exception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
        }
    }

    /** XAdES 1.3.2 namespace, no prefix. */
    public UnsignedProperties(Document doc) {
        this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null);
    }

    public UnsignedProperties(Document doc, String namespace, String prefix) {
        super(doc, namespace, prefix);
        XMLUtils.addReturnToElement(this._constructionElement);
    }

    public UnsignedProperties(Element element, String BaseURI) throws XMLSecurityException {
        super(element, BaseURI);
    }

    public void setId(String id) {
        // A null id changes nothing and registers nothing.
        if (id != null) {
            this._constructionElement.setAttributeNS(null, "Id", id);
            IdResolver.registerElementById(this._constructionElement, id);
        }
    }

    public String getId() {
        return this._constructionElement.getAttributeNS(null, "Id");
    }

    public UnsignedSignatureProperties getUnsignedSignatureProperties() throws XMLSignatureException {
        try {
            // Only the first match is returned (position 0), so any later
            // UnsignedSignatureProperties children cannot be reached through this getter.
            Element element = XMLUtils.selectNode(this._constructionElement.getFirstChild(), getBaseNamespace(), "UnsignedSignatureProperties", 0);
            if (element == null) {
                return null;
            }
            return new UnsignedSignatureProperties(element, this._baseURI);
        } catch (XMLSecurityException ex) {
            // A failure while wrapping surfaces as XMLSignatureException, with the original as its
            // cause.
            throw new XMLSignatureException("empty", ex);
        }
    }

    public UnsignedDataObjectProperties getUnsignedDataObjectProperties() throws XMLSignatureException {
        try {
            // Uses the same first-match lookup for the data object container and returns null when
            // it is absent.
            Element element = XMLUtils.selectNode(this._constructionElement.getFirstChild(), getBaseNamespace(), "UnsignedDataObjectProperties", 0);
            if (element == null) {
                return null;
            }
            return new UnsignedDataObjectProperties(element, this._baseURI);
        } catch (XMLSecurityException ex) {
            throw new XMLSignatureException("empty", ex);
        }
    }

    public void addUnsignedSignatureProperties(UnsignedSignatureProperties usp) {
        // There is no check for an existing child of this kind: a second call appends another, and
        // the getter still returns the first.
        this._constructionElement.appendChild(usp.getElement());
        XMLUtils.addReturnToElement(this._constructionElement);
    }

    public void addUnsignedDataObjectProperties(UnsignedDataObjectProperties udop) {
        this._constructionElement.appendChild(udop.getElement());
        // Each appended child is followed by a line break, which keeps the children on separate
        // lines.
        XMLUtils.addReturnToElement(this._constructionElement);
    }

    public String getBaseLocalName() {
        return "UnsignedProperties";
    }
}
