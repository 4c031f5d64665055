/*
 * Adds XAdES-namespace helpers to the XML Security ElementProxy. addTextElement appends a child
 * that holds a text value, and getTextFromChildElement reads such a value back by local name and
 * position.
 */
package com.tordafen.xades.utils;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.ElementProxy;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public abstract class XAdESElementProxy extends ElementProxy {
	public XAdESElementProxy(Document doc) {
		super(doc);
	}

	/**
	 * @param element
	 * @param BaseURI
	 * @throws XMLSecurityException
	 */
	public XAdESElementProxy(Element element, String BaseURI)
			throws XMLSecurityException {
		super(element, BaseURI);
	}

	/**
	 * 
	 * @param value
	 * @param localname
	 */
	public void addTextElement(String value, String localname) {
        // Appends the new child after any existing children and then adds a line break, so
        // repeated calls keep the order of insertion.
        Element e = createElementForFamily(_doc,XAdESConstants.AdvancedSignatureSpecNS,localname);
        Text t = _doc.createTextNode(value);
        e.appendChild(t);
        _constructionElement.appendChild(e);
        XMLUtils.addReturnToElement(_constructionElement);
    }
    
    public String getTextFromChildElement(String localname, String namespace) {
        // Delegates with index 0, so it reads the first matching child.
        return getTextFromChildElement(localname,namespace,0);
    }

    /**
     * The arguments come as local name and then namespace, the reverse of selectNode's order.
     */
    public String getTextFromChildElement(String localname, String namespace, int num) {
        Element e = XMLUtils.selectNode(_constructionElement.getFirstChild(), namespace, localname, num);
        // Returns null when there are fewer than num+1 matching children; for example, num 1 with
        // only one match gives null.
        if (e==null) return null;
        Text t = (Text) e.getFirstChild();
        // An empty element has no first child, so it yields null rather than an empty string.
        if (t == null)
            return null;
        return t.getData();
    }
	
	public String getBaseNamespace() {
		return XAdESConstants.AdvancedSignatureSpecNS;
	}
}
