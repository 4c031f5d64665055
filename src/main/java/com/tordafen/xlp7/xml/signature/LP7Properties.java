package com.tordafen.xlp7.xml.signature;

import com.tordafen.xlp7.xml.utils.XLP7ElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.IdResolver;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LP7Properties extends XLP7ElementProxy {
    static Log log = LogFactory.getLog(LP7Properties.class.getName());

    /**
     * Constructs LP7Properties.
     *
     * @param doc The factory/creator for this element
     * @param target The Target URI referencing the Signature element
     */
    public LP7Properties( Document doc, String target ) {
        this(doc, target, null);
    }

    /**
     * Constructs LP7Properties.
     *
     * @param doc The factory/creator for this element
     * @param target The Target URI referencing the Signature element
     * @param id The Id of the LP7Properties element
     */
    public LP7Properties( Document doc, String target, String id )
    {
        super(doc);

        XMLUtils.addReturnToElement( _constructionElement );

        _constructionElement.setAttributeNS( null, "Target", target );

        setId(id);
    }

    /**
     * Constructor LP7Properties
     *
     * @param element the Element that holds the LP7Properties
     * @param baseURI base URI to resolve URIs against
     * @exception XMLSecurityException
     */
    public LP7Properties( Element element, String baseURI )
    throws XMLSecurityException
    {
        super( element, baseURI );
    }

    /**
     * Sets the "Id" attribute
     *
     * @param id ID
     */
    public void setId(String id)
    {
        if ( (_state == MODE_CREATE) && (id != null) )
        {
            _constructionElement.setAttributeNS( null, "Id", id );
            IdResolver.registerElementById( _constructionElement, id );
        }
    }

    /**
     * Gets the "Id" attribute
     *
     * @return the "Id" attribute
     */
    public String getId() {
        return _constructionElement.getAttributeNS( null, "Id" );
    }

    /**
     * Gets the "Target" attribute
     *
     * @return the "Target" attribute
     */
    public String getTarget() {
        return _constructionElement.getAttributeNS( null, "Target" );
    }

    /**
     * Method getSignedProperties
     *
     * @return the SignedProperties element.
     * @throws XMLSignatureException
     */
    public SignedProperties getSignedProperties()
    throws XMLSignatureException
    {
        try
        {
            Element sp = XMLUtils.selectNode(_constructionElement.getFirstChild(),
                               "http://www.lex-persona.com/xlp7/v1.0#", "SignedProperties", 0);

            return sp == null ? null : new SignedProperties(sp, _baseURI);
        }
        catch (XMLSecurityException ex) {
            throw new XMLSignatureException("empty", ex);
        }
    }

    /**
     * Method getUnsignedProperties
     *
     * @return the UnsignedProperties element.
     * @throws XMLSignatureException
     */
    public UnsignedProperties getUnsignedProperties()
    throws XMLSignatureException
    {
        try
        {
            Element sp = XMLUtils.selectNode(_constructionElement.getFirstChild(),
                               "http://www.lex-persona.com/xlp7/v1.0#", "UnsignedProperties", 0);

            return sp == null ? null : new UnsignedProperties(sp, _baseURI);
        }
        catch (XMLSecurityException ex) {
            throw new XMLSignatureException("empty", ex);
        }
    }

    /**
     * Method addSignedProperties
     *
     * @param xmlSignedProperties signed properties
     */
    public void addSignedProperties(SignedProperties xmlSignedProperties)
    {
        _constructionElement.appendChild(xmlSignedProperties.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
    }

    /**
     * Method addUnsignedProperties
     *
     * @param xmlUnsignedProperties unsigned properties
     */
    public void addUnsignedProperties(UnsignedProperties xmlUnsignedProperties)
    {
        _constructionElement.appendChild(xmlUnsignedProperties.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
    }

    /**
     * @inheritDoc
     */
    public String getBaseLocalName() {
        return "LP7Properties";
    }

}
