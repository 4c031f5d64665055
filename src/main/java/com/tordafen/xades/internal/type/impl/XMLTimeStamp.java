package com.tordafen.xades.internal.type.impl;

import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Implementa el elemento XMLTimeStamp.
 *
 */
public class XMLTimeStamp extends XAdESElementProxy
{

	static Log log=LogFactory.getLog(XMLTimeStamp.class.getName());

    /**
     * Construir un objeto XMLTimeStamp que contiene el nodo dado
     *
     * @param doc
     * @param namespace
     * @param prefix
     * @param node
     */
    public XMLTimeStamp(Document doc, String namespace, String prefix, Node node) {
        super(doc, namespace, prefix);

        // A line break is added before and after the node so that the time-stamp content sits on
        // its own line.
        XMLUtils.addReturnToElement(_constructionElement);
        // DOM requires the node to be owned by doc. If the node is already in a tree, DOM moves it
        // here instead of copying it.
        this._constructionElement.appendChild(node);
        XMLUtils.addReturnToElement(this._constructionElement);
    }

    /**
     * Constructs XMLTimeStamp from a given element
     *
     * @param  element
     * @param  baseURI
     * @throws XMLSecurityException
     */
    public XMLTimeStamp(Element element, String baseURI)
        throws XMLSecurityException {
        super(element, baseURI);
    }

    /**
     * @return The base local name
     */
    public String getBaseLocalName() {
        return XAdESConstants._TAG_XML_TIMESTAMP;
    }
}
