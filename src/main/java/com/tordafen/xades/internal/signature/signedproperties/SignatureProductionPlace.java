package com.tordafen.xades.internal.signature.signedproperties;

import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Place of signing. Every part is optional and is added through the setters after construction.
 */
public class SignatureProductionPlace
    extends XAdESElementProxy
{

    static Log log =
            LogFactory.getLog(SignatureProductionPlace.class.getName());

    public SignatureProductionPlace(Document doc)
    {
        this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null);
    }

    public SignatureProductionPlace(Document doc, String namespace, String prefix)
    {
        super(doc, namespace, prefix);
        
        XMLUtils.addReturnToElement(_constructionElement);
    }
    
    public SignatureProductionPlace(Element element, String baseURI)
        throws XMLSecurityException
    {
        super(element, baseURI);
    }

    /**
     * Getters look children up by name, so they find parts regardless of the order in which they
     * were set.
     */
    public String getCity()
    {
        return getTextFromChildElement("City",
                                       getBaseNamespace());
    }

    public String getStateOrProvince()
    {
        return getTextFromChildElement("StateOrProvince",
                                       getBaseNamespace());
    }

    public String getPostalCode()
    {
        return getTextFromChildElement("PostalCode",
                                       getBaseNamespace());
    }

    public String getCountryName()
    {
        return getTextFromChildElement("CountryName",
                                       getBaseNamespace());
    }

    /**
     * A null value is ignored. Each call appends a new element, so calling a setter twice yields two City
     * children. Child order follows call order.
     */
    public void setCity(String city)
    {
        if (city != null)
        {
            addTextElement(city, "City");
        }
    }

    /**
     * Same rules as setCity: null ignored, each call appends.
     */
    public void setStateOrProvince(String stateOrProvince)
    {
        if (stateOrProvince != null)
        {
            addTextElement(stateOrProvince, "StateOrProvince");
        }
    }

    /**
     * Same rules as setCity: null ignored, each call appends.
     */
    public void setPostalCode(String postalCode)
    {
        if (postalCode != null)
        {
            addTextElement(postalCode, "PostalCode");
        }
    }

    /**
     * Same rules as setCity: null ignored, each call appends.
     */
    public void setCountryName(String countryName)
    {
        if (countryName != null)
        {
            addTextElement(countryName, "CountryName");
        }
    }

    /**
     * Returns the local name of the element.
     *
     * @return the local name of the element
     */
    public String getBaseLocalName()
    {
        return "SignatureProductionPlace";
    }

}
