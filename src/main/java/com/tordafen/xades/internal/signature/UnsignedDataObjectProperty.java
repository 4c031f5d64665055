/*
 * Wraps a single XAdES UnsignedDataObjectProperty element. When built, it holds one DOM node
 * supplied by the caller as its content; otherwise it wraps an existing element read with a base
 * URI.
 */
package com.tordafen.xades.internal.signature;

import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UnsignedDataObjectProperty extends XAdESElementProxy {
    static Class unsignedDataObjectPropertyClass;
    static Log log = LogFactory.getLog((unsignedDataObjectPropertyClass == null ? (unsignedDataObjectPropertyClass = classForName("com.tordafen.xades.internal.signature.UnsignedDataObjectProperty")) : unsignedDataObjectPropertyClass).getName());

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException exception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
        }
    }

    /**
     * The property node is appended as given, so it must belong to doc, because DOM appendChild
     * rejects a node owned by another document.
     */
    public UnsignedDataObjectProperty(Document doc, String namespace, String prefix, Node property) {
        super(doc, namespace, prefix);
        // The line breaks before and after the content put the wrapped node on a line of its own
        // between the element's tags.
        XMLUtils.addReturnToElement(this._constructionElement);
        this._constructionElement.appendChild(property);
        XMLUtils.addReturnToElement(this._constructionElement);
    }

    public UnsignedDataObjectProperty(Element element, String BaseURI) throws XMLSecurityException {
        super(element, BaseURI);
    }

    public String getBaseLocalName() {
        return "UnsignedDataObjectProperty";
    }
}
