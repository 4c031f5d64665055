/*
 * Wraps a XAdES XMLTimeStamp element. One constructor builds a new element around a node the
 * caller supplies, and the other adopts an existing element so it can be read.
 */
package com.tordafen.xades.type.cluster;

import com.tordafen.xades.utils.XAdESConstants;
import com.tordafen.xades.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLTimeStamp extends XAdESElementProxy {

    static Log log = LogFactory.getLog(XMLTimeStamp.class.getName());

    /**
	 * @param _doc
	 * @param n node to use as element for this object
	 */
	public XMLTimeStamp(Document _doc, Node n) {
		super(_doc);
		// Line breaks on both sides put the supplied node on its own line; n must be owned by
		// _doc.
		XMLUtils.addReturnToElement(_constructionElement);
		_constructionElement.appendChild(n);
		XMLUtils.addReturnToElement(_constructionElement);
	}

	/**
     * Constructor XMLTimeStamp
     *
     * @param element
     * @param BaseURI
     * @throws XMLSecurityException
     */
    public XMLTimeStamp(Element element, String BaseURI) throws XMLSecurityException {
        super(element, BaseURI);
    }
     
    public String getBaseLocalName() {
        // The base constructor names the new element from this value, so it has to stay the
        // XMLTimeStamp tag.
        return XAdESConstants._TAG_XML_TIMESTAMP;
    }
}
