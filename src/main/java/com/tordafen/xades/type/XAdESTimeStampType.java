/*
 * Wraps a time-stamp element whose direct children can be Include references, a
 * ds:CanonicalizationMethod, and any number of EncapsulatedTimeStamp or XMLTimeStamp elements in
 * the XAdES namespace. Each child kind has a count method, an indexed getter and an add method.
 * The getter takes a 0-based index and returns the matching direct child wrapped in its class, or
 * null when there is none at that index. Add methods append a child and then a line break, in call
 * order. setId and setCanonicalizationMethodURI write only when _state is 0 and the argument is
 * non-null.
 */
package com.tordafen.xades.type;

import com.tordafen.xades.type.cluster.EncapsulatedTimeStamp;
import com.tordafen.xades.type.cluster.Include;
import com.tordafen.xades.type.cluster.XMLTimeStamp;
import com.tordafen.xades.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.IdResolver;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class XAdESTimeStampType extends XAdESElementProxy {

    static Log log = LogFactory.getLog(XAdESTimeStampType.class.getName());

    public XAdESTimeStampType(Document doc) {
        super(doc);
    }

    public XAdESTimeStampType( Element element, String BaseURI ) throws XMLSecurityException {
        super( element, BaseURI );
    }

     		
    public void setId(String xid) {

        // Same Id handling as in RevocationValuesType: sets the attribute and registers it with
        // IdResolver for same-document lookups.
        if ((_state == 0) && (xid != null)) {
            _constructionElement.setAttributeNS(null, "Id", xid);
            IdResolver.registerElementById( _constructionElement, xid );
        }

    }

    public String getId() {

        return _constructionElement.getAttributeNS(null, "Id");

    }
     		
    public int getIncludeLength() {

        return length("http://uri.etsi.org/01903/v1.3.2#", "Include");

    }

     		
    public Include getInclude(int i) throws XMLSignatureException {

        try {
            // Counts only direct Include children, from 0; for example, i = 1 returns the second
            // Include, or null if there is only one.
            Element e = XMLUtils.selectNode(_constructionElement.getFirstChild(), "http://uri.etsi.org/01903/v1.3.2#", "Include", i);
            return (e == null)?null:new Include(e, _baseURI);
        }
        catch(XMLSecurityException ex) {
            throw new XMLSignatureException("empty",ex);
        }
    }

     		
    public void addInclude(Include include) {

        // A null include throws NullPointerException at getElement().
        _constructionElement.appendChild(include.getElement());
        XMLUtils.addReturnToElement(_constructionElement);

    }

     		
    public String getCanonicalizationMethodURI() {

        // Finds the first CanonicalizationMethod direct child in the XML-DSig namespace and
        // returns its Algorithm attribute: null when no such element exists, and the empty string
        // when the element lacks Algorithm.
        Element e = XMLUtils.selectDsNode(_constructionElement.getFirstChild(), "CanonicalizationMethod", 0);
        return (e == null)?null:e.getAttributeNS(null, "Algorithm");

    }

     		
    public void setCanonicalizationMethodURI(String uri) {

        // Each call with a non-null uri appends a new CanonicalizationMethod rather than replacing
        // one, and the getter reads only the first, so after two calls
        // getCanonicalizationMethodURI still returns the first uri.
        if ((_state == 0) && (uri != null)) {
            // Created in the signature namespace so that selectDsNode in the getter matches it.
            Element e = XMLUtils.createElementInSignatureSpace(_doc, "CanonicalizationMethod");
            e.setAttributeNS(null, "Algorithm", uri);
            _constructionElement.appendChild(e);
            XMLUtils.addReturnToElement(_constructionElement);
        }

    }

     		
    public int getEncapsulatedTimeStampLength() {

        return length("http://uri.etsi.org/01903/v1.3.2#", "EncapsulatedTimeStamp");

    }

     		
    public EncapsulatedTimeStamp getEncapsulatedTimeStamp(int i) throws XMLSignatureException {

        try {
            // Same 0-based, direct-children-only indexing as getInclude.
            Element e = XMLUtils.selectNode(_constructionElement.getFirstChild(), "http://uri.etsi.org/01903/v1.3.2#", "EncapsulatedTimeStamp", i);
            return (e == null)?null:new EncapsulatedTimeStamp(e, _baseURI);
        }
        catch(XMLSecurityException ex) {
            throw new XMLSignatureException("empty",ex);
        }
    }

     		
    public void addEncapsulatedTimeStamp(EncapsulatedTimeStamp encapsulatedTimeStamp) {

        _constructionElement.appendChild(encapsulatedTimeStamp.getElement());
        XMLUtils.addReturnToElement(_constructionElement);

    }

     		
    public int getXMLTimeStampLength() {

        return length("http://uri.etsi.org/01903/v1.3.2#", "XMLTimeStamp");

    }

     		
    public XMLTimeStamp getXMLTimeStamp(int i) throws XMLSignatureException {

        try {
            Element e = XMLUtils.selectNode(_constructionElement.getFirstChild(), "http://uri.etsi.org/01903/v1.3.2#", "XMLTimeStamp", i);
            return (e == null)?null:new XMLTimeStamp(e, _baseURI);
        }
        catch(XMLSecurityException ex) {
            throw new XMLSignatureException("empty",ex);
        }
    }

     		
    public void addXMLTimeStamp(XMLTimeStamp xMLTimeStamp) {

        // Appended after all existing children, so mixed Include and time-stamp children keep
        // their insertion order.
        _constructionElement.appendChild(xMLTimeStamp.getElement());
        XMLUtils.addReturnToElement(_constructionElement);

    }

}
