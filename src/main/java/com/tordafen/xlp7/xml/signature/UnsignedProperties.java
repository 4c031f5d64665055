package com.tordafen.xlp7.xml.signature;

import com.tordafen.xlp7.xml.signature.unsignedproperties.TransactionToken;
import com.tordafen.xlp7.xml.utils.XLP7ElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.IdResolver;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UnsignedProperties extends XLP7ElementProxy {
    static Log log = LogFactory.getLog(UnsignedProperties.class.getName());

    /**
     * Constructs UnsignedProperties
     *
     * @param doc the factory/creator for this element
     */
    public UnsignedProperties(Document doc)
    {
        super(doc);

        XMLUtils.addReturnToElement(_constructionElement);
    }

    /**
     * Constructor UnsignedProperties
     *
     * @param element the Element that holds the UnsignedProperties
     * @param baseURI the baseURI to resolve URIs against
     * @throws XMLSecurityException
     */
    public UnsignedProperties(Element element, String baseURI)
        throws XMLSecurityException
    {
        super( element, baseURI );
    }

    /**
     * Method setId
     *
     * @param id the Id of the UnsignedProperties
     */
    public void setId(String id)
    {
        if ((_state == MODE_CREATE) && (id != null))
        {
            _constructionElement.setAttributeNS( null, "Id", id);
            IdResolver.registerElementById( _constructionElement, id);
        }
    }

    /**
     * Method getId
     *
     * @return the "Id" attribute
     */
    public String getId() {
        return _constructionElement.getAttributeNS( null, "Id" );
    }


    /**
     * Method getTransactionToken
     *
     * @return TransactionToken element
     * @throws XMLSignatureException
     */
    public TransactionToken getTransactionToken()
    throws XMLSignatureException
    {
        try
        {
            Element sp = XMLUtils.selectNode(_constructionElement.getFirstChild(),
                        "http://www.lex-persona.com/xlp7/v1.0#", "TransactionToken", 0);

            return sp == null ? null : new TransactionToken(sp, _baseURI);
        }
        catch (XMLSecurityException ex) {
            throw new XMLSignatureException("empty", ex);
        }
    }

    /**
     * Method addTransactionToken
     *
     * @param token TransactionToken.
     */
    public void addTransactionToken(TransactionToken token)
    {
        _constructionElement.appendChild(token.getElement());
        XMLUtils.addReturnToElement(_constructionElement);
    }

    /**
     * @inheritDoc
     */
    public String getBaseLocalName()
    {
        return "UnsignedProperties";
    }

}
