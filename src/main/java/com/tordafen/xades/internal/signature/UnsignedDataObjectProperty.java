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
    static Class class$com$tordafen$xades$internal$signature$UnsignedDataObjectProperty;
    static Log log = LogFactory.getLog((class$com$tordafen$xades$internal$signature$UnsignedDataObjectProperty == null ? (class$com$tordafen$xades$internal$signature$UnsignedDataObjectProperty = class$("com.tordafen.xades.internal.signature.UnsignedDataObjectProperty")) : class$com$tordafen$xades$internal$signature$UnsignedDataObjectProperty).getName());

    static Class class$(String x0) {
        try {
            return Class.forName(x0);
        } catch (ClassNotFoundException x1) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x1);
        }
    }

    public UnsignedDataObjectProperty(Document doc, String namespace, String prefix, Node property) {
        super(doc, namespace, prefix);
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
