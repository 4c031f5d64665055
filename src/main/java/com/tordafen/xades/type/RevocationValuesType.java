/*
 * Wraps an XML element whose direct children carry revocation data: CRLValues, OCSPValues and
 * OtherValues elements in the XAdES namespace, plus an optional Id attribute. The Document
 * constructor starts a new element to fill in, and the Element constructor wraps a parsed one for
 * reading. The add methods append children in call order. The getters find the first matching
 * direct child and wrap it in its class, so values written and values read go through the same DOM
 * element.
 */
package com.tordafen.xades.type;

import com.tordafen.xades.crl.CRLValues;
import com.tordafen.xades.ocsp.OCSPValues;
import com.tordafen.xades.type.cluster.OtherValues;
import com.tordafen.xades.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.IdResolver;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class RevocationValuesType extends XAdESElementProxy {

    static Log log = LogFactory.getLog(RevocationValuesType.class.getName());

    public RevocationValuesType(Document doc) {
        super(doc);
        // Puts a line break inside the new element, so children appended later each start on their
        // own line.
        XMLUtils.addReturnToElement(_constructionElement);
    }

    public RevocationValuesType( Element element, String BaseURI ) throws XMLSecurityException {
        super( element, BaseURI );
    }

     		
    /**
     * Writes the Id attribute and registers the element with IdResolver, so a same-document
     * reference to that Id can find it; nothing happens when _state is not 0 or xid is null.
     */
    public void setId(String xid) {

        if ((_state == 0) && (xid != null)) {
            _constructionElement.setAttributeNS(null, "Id", xid);
            IdResolver.registerElementById( _constructionElement, xid );
        }

    }

    public String getId() {

        // DOM returns the empty string, not null, when no Id attribute is set.
        return _constructionElement.getAttributeNS(null, "Id");

    }
     		
    public CRLValues getCRLValues() throws XMLSignatureException {

        try {
            // selectNode walks the siblings from the first child, so only direct children are
            // searched; index 0 picks the first CRLValues, and an element with no children yields
            // null.
            Element e = XMLUtils.selectNode(_constructionElement.getFirstChild(), "http://uri.etsi.org/01903/v1.3.2#", "CRLValues", 0);
            return (e == null)?null:new CRLValues(e, _baseURI);
        }
        catch(XMLSecurityException ex) {
            // A failure while building the wrapper is rethrown as XMLSignatureException with the
            // original as cause.
            throw new XMLSignatureException("empty",ex);
        }
    }

     		
    public OCSPValues getOCSPValues() throws XMLSignatureException {

        try {
            Element e = XMLUtils.selectNode(_constructionElement.getFirstChild(), "http://uri.etsi.org/01903/v1.3.2#", "OCSPValues", 0);
            return (e == null)?null:new OCSPValues(e, _baseURI);
        }
        catch(XMLSecurityException ex) {
            throw new XMLSignatureException("empty",ex);
        }
    }

     		
    public OtherValues getOtherValues() throws XMLSignatureException {

        try {
            Element e = XMLUtils.selectNode(_constructionElement.getFirstChild(), "http://uri.etsi.org/01903/v1.3.2#", "OtherValues", 0);
            return (e == null)?null:new OtherValues(e, _baseURI);
        }
        catch(XMLSecurityException ex) {
            throw new XMLSignatureException("empty",ex);
        }
    }

     		
    public void addCRLValues(CRLValues crlValues) {

        // Appends after any existing children, so the output follows call order; a null argument
        // or a _state other than 0 leaves the element unchanged.
        if ((_state == 0) && (crlValues != null)) {
            _constructionElement.appendChild(crlValues.getElement());
            XMLUtils.addReturnToElement(_constructionElement);
        }

    }

     		
    public void addOCSPValues(OCSPValues ocspValues) {

        if ((_state == 0) && (ocspValues != null)) {
            _constructionElement.appendChild(ocspValues.getElement());
            XMLUtils.addReturnToElement(_constructionElement);
        }

    }

     		
    public void addOtherValues(OtherValues otherValues) {

        if ((_state == 0) && (otherValues != null)) {
            _constructionElement.appendChild(otherValues.getElement());
            XMLUtils.addReturnToElement(_constructionElement);
        }

    }

}
