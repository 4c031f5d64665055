/*
 * Wraps a XAdES OtherValues element whose entries are OtherValue children in the XAdES namespace.
 * An instance built from a document lets addOtherValue wrap and append nodes. An instance built
 * from an existing element reads entries through getLength and item, which count only OtherValue
 * children.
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

public class OtherValues extends XAdESElementProxy {

    static Log log = LogFactory.getLog(OtherValues.class.getName());

    /**
	 * @param _doc
	 */
	public OtherValues(Document _doc) {
		super(_doc);
	}
	
    /**
     * Constructor OtherValues
     *
     * @param element
     * @param BaseURI
     * @throws XMLSecurityException
     */
    public OtherValues(Element element, String BaseURI) throws XMLSecurityException {
        super(element, BaseURI);
    }
    
	public int getLength() {
        // Counts only child elements that match both the XAdES namespace and the OtherValue name;
        // any other children are ignored.
        return length(XAdESConstants.AdvancedSignatureSpecNS,XAdESConstants._TAG_OTHER_VALUE);
    }
    
    /**
     * The index is zero-based: with two entries, item(1) is the second and item(2) returns null.
     */
    public Element item(int index) {
        return XMLUtils.selectNode(_constructionElement.getFirstChild(), 
				XAdESConstants.AdvancedSignatureSpecNS,
                                       XAdESConstants._TAG_OTHER_VALUE, index);
    }
    
    public Node addOtherValue(Node n) {
    	Node ret = null;
    	// values can only be added while the element is being created
    	if (_state==0) {
	    	Element v = _doc.createElementNS(XAdESConstants.AdvancedSignatureSpecNS, XAdESConstants._TAG_OTHER_VALUE);
	        // The node returned is n itself once appended; n must belong to _doc or the DOM
	        // rejects it.
	        ret = v.appendChild(n);
	        _constructionElement.appendChild(v);
	        // A line break follows each entry, so the serialized output puts one OtherValue per
	        // line.
	        XMLUtils.addReturnToElement(_constructionElement);
    	}
		return ret;
    }
    
    public String getBaseLocalName() {
        return XAdESConstants._TAG_OTHER_VALUES;
    }
}
