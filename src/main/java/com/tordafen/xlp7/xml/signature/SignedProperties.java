/*
 * Wraps an XLP7 SignedProperties element, either built new in create mode or wrapped around an
 * existing element for reading. Read methods look up direct children in the XLP7 namespace and
 * return typed wrappers, or null when the child is absent. The add methods and setId do nothing
 * unless the proxy is in create mode and the argument is non-null. The signature index is stored
 * as decimal text, so addSignatureIndex and getSignatureIndex round-trip a BigInteger.
 */
package com.tordafen.xlp7.xml.signature;

import com.tordafen.xlp7.xml.signature.signedproperties.AppellationSignatureElement;
import com.tordafen.xlp7.xml.signature.signedproperties.CounterSignatureElement;
import com.tordafen.xlp7.xml.signature.signedproperties.OriginalSignatureElement;
import com.tordafen.xlp7.xml.signature.signedproperties.SigningTransactionCertificate;
import com.tordafen.xlp7.xml.signature.signedproperties.XLP7SignatureElement;
import com.tordafen.xlp7.xml.utils.XLP7ElementProxy;

import java.math.BigInteger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.IdResolver;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SignedProperties extends XLP7ElementProxy {
    static Log log = LogFactory.getLog(SignedProperties.class.getName());

    /**
     * Constructs SignedProperties
     *
     * @param doc the factory/creator for this element
     */
    public SignedProperties(Document doc)
    {
        super(doc);

        // Appends a line-break text node so that children added later start on their own line.
        XMLUtils.addReturnToElement(_constructionElement);
    }

    /**
     * Constructor SignedProperties
     *
     * @param element the Element that holds the SignedProperties
     * @param baseURI the baseURI to resolve URIs against
     * @throws XMLSecurityException
     */
    public SignedProperties(Element element, String baseURI)
        throws XMLSecurityException
    {
        // Wraps an existing element for reading; the base URI given here is handed to each child
        // wrapper the getters build.
        super( element, baseURI );
    }

    /**
     * Method setId
     *
     * @param id the Id of the SignedProperties
     */
    public void setId(String id)
    {
        // Acts only in create mode with a non-null id; registering with IdResolver lets Id-based
        // references resolve to this element.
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
     * Method getSignatureIndex
     *
     * @return the Signature Index
     */
    public BigInteger getSignatureIndex()
    {
        // Null text gives null; text such as 3 gives BigInteger 3, and non-numeric text makes the
        // BigInteger constructor throw NumberFormatException.
        String signatureIndexStr = getTextFromChildElement("SignatureIndex", "http://www.lex-persona.com/xlp7/v1.0#");
        return signatureIndexStr == null ? null : new BigInteger(signatureIndexStr);
    }

    /**
     * Method getSigningTransactionCertificate
     *
     * @return SigningTransactionCertificate element
     * @throws XMLSignatureException
     */
    public SigningTransactionCertificate getSigningTransactionCertificate()
    throws XMLSignatureException
    {
        try
        {
            // selectNode starts at the first child and walks its siblings, so only direct children
            // are searched; index 0 takes the first matching element, and text nodes such as the
            // inserted line breaks are skipped.
            Element sp = XMLUtils.selectNode(_constructionElement.getFirstChild(),
                        "http://www.lex-persona.com/xlp7/v1.0#", "SigningTransactionCertificate", 0);

            return sp == null ? null : new SigningTransactionCertificate(sp, _baseURI);
        }
        catch (XMLSecurityException ex) {
            throw new XMLSignatureException("empty", ex);
        }
    }

    /**
     * Method getXLP7SignatureElement
     *
     * @return the appellation, original or counter signature element.
     * @throws XMLSignatureException
     */
    public XLP7SignatureElement getXLP7SignatureElement()
    throws XMLSignatureException
    {
        try
        {
            // The three kinds are tried in a fixed order: Appellation, then Original, then
            // Counter. If both an OriginalSignatureElement and an AppellationSignatureElement are
            // present, the appellation one is returned whatever their document order; the result
            // is null only when none of the three exists.
            Element sp = XMLUtils.selectNode(_constructionElement.getFirstChild(),
                        "http://www.lex-persona.com/xlp7/v1.0#", "AppellationSignatureElement", 0);
            if ( sp != null ) {
                return new AppellationSignatureElement(sp, _baseURI);
            }
            
            sp = XMLUtils.selectNode(_constructionElement.getFirstChild(),
                        "http://www.lex-persona.com/xlp7/v1.0#", "OriginalSignatureElement", 0);
            if ( sp != null ) {
                return new OriginalSignatureElement(sp, _baseURI);
            }

            sp = XMLUtils.selectNode(_constructionElement.getFirstChild(),
                        "http://www.lex-persona.com/xlp7/v1.0#", "CounterSignatureElement", 0);
            return sp == null ? null : new CounterSignatureElement(sp, _baseURI);
        }
        catch (XMLSecurityException ex) {
            throw new XMLSignatureException("empty", ex);
        }
    }

    /**
     * Method addSignatureIndex
     *
     * @param signatureIndex Signature Index
     */
    public void addSignatureIndex(BigInteger signatureIndex)
    {
        // Writes the decimal form from toString, which is the form getSignatureIndex parses back.
        if ((_state == MODE_CREATE) && (signatureIndex != null))
        {
            addTextElement(signatureIndex.toString(), "SignatureIndex");
        }
    }

    /**
     * Method addSigningTransactionCertificate
     *
     * @param transactionCertificate SigningTransactionCertificate.
     */
    public void addSigningTransactionCertificate(SigningTransactionCertificate transactionCertificate)
    {
        // Children appear in the order the add methods are called, each followed by a line break.
        if ((_state == MODE_CREATE) && (transactionCertificate != null))
        {
            _constructionElement.appendChild(transactionCertificate.getElement());
            XMLUtils.addReturnToElement(_constructionElement);
        }
    }

    /**
     * Method addXLP7Signature
     *
     * @param element the XLP7SignatureElement element.
     */
    public void addXLP7Signature(XLP7SignatureElement element)
    {
        // Accepts any signature-element kind; if more than one kind is added,
        // getXLP7SignatureElement picks by kind order, not by insertion order.
        if ((_state == MODE_CREATE) && (element != null))
        {
            _constructionElement.appendChild(element.getElement());
            XMLUtils.addReturnToElement(_constructionElement);
        }
    }

    /**
     * @inheritDoc
     */
    public String getBaseLocalName()
    {
        return "SignedProperties";
    }

}
