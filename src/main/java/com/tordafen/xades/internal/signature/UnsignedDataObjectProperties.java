/*
 * Wraps the XAdES UnsignedDataObjectProperties container element, either built fresh in a document
 * or wrapped around an existing element read with a base URI. Children are appended with
 * addUnsignedDataObjectProperty and read back by position, each wrapped as an
 * UnsignedDataObjectProperty that shares this object's base URI. An optional Id attribute is also
 * registered with IdResolver so that references can locate the element.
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

public class UnsignedDataObjectProperties extends XAdESElementProxy {
    static Class unsignedDataObjectPropertiesClass;
    /**
     * The logger is named after this class, which is loaded by name through classForName on first
     * use and cached in the static field.
     */
    static Log log = LogFactory.getLog((unsignedDataObjectPropertiesClass == null ? (unsignedDataObjectPropertiesClass = classForName("com.tordafen.xades.internal.signature.UnsignedDataObjectProperties")) : unsignedDataObjectPropertiesClass).getName());

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException exception) {
            // A failed lookup becomes an unchecked NoClassDefFoundError that carries the original
            // exception as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
        }
    }

    /** XAdES 1.3.2 namespace, no prefix. */
    public UnsignedDataObjectProperties(Document doc) {
        this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null);
    }

    public UnsignedDataObjectProperties(Document doc, String namespace, String prefix) {
        super(doc, namespace, prefix);
        // Adds a line break right after the start tag, so appended children begin on their own
        // line.
        XMLUtils.addReturnToElement(this._constructionElement);
    }

    public UnsignedDataObjectProperties(Element element, String BaseURI) throws XMLSecurityException {
        super(element, BaseURI);
    }

    public void setId(String id) {
        // A null id is skipped, so any Id attribute already present stays unchanged.
        if (id != null) {
            this._constructionElement.setAttributeNS(null, "Id", id);
            IdResolver.registerElementById(this._constructionElement, id);
        }
    }

    public String getId() {
        return this._constructionElement.getAttributeNS(null, "Id");
    }

    public int getUnsignedDataObjectPropertyLength() {
        return length(getBaseNamespace(), "UnsignedDataObjectProperty");
    }

    public UnsignedDataObjectProperty getUnsignedDataObjectProperty(int index) throws XMLSignatureException {
        try {
            // Scans siblings from the first child and counts only elements with this namespace and
            // local name; index 0 is the first match, and an index past the last match gives null.
            Element element = XMLUtils.selectNode(this._constructionElement.getFirstChild(), getBaseNamespace(), "UnsignedDataObjectProperty", index);
            if (element == null) {
                return null;
            }
            return new UnsignedDataObjectProperty(element, this._baseURI);
        } catch (XMLSecurityException ex) {
            // A failure while wrapping the found element surfaces as XMLSignatureException, with
            // the original as its cause.
            throw new XMLSignatureException("empty", ex);
        }
    }

    public void addUnsignedDataObjectProperty(UnsignedDataObjectProperty unsignedDataObjectProperty) {
        this._constructionElement.appendChild(unsignedDataObjectProperty.getElement());
        XMLUtils.addReturnToElement(this._constructionElement);
    }

    public String getBaseLocalName() {
        return "UnsignedDataObjectProperties";
    }
}
