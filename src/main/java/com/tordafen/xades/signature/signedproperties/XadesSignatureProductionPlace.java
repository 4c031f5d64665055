/*
 * Holds the four address parts of a signature production place and converts between this value
 * object and the SignatureProductionPlace XML element. getInstance copies a parsed element's parts
 * into a new instance, and toElementProxy writes them into a new element of the given document.
 * The fields are set only by the constructor and there are no setters, so an instance keeps its
 * values once made.
 */
package com.tordafen.xades.signature.signedproperties;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.signature.signedproperties.SignatureProductionPlace;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

/**
 * Class XadesSignatureProductionPlace: where the signature was produced. Every part is optional.
 */
public class XadesSignatureProductionPlace implements XMLElementEncodable
{
	/**
	 * No part is checked: each is stored as given, null included, and passed unchanged to the
	 * element's setter.
	 */
	private String city;
	private String stateOrProvince;
	private String postalCode;
	private String countryName;

	/**
	 * Null gives null and an instance is returned unchanged; only a SignatureProductionPlace
	 * element is converted, and anything else throws IllegalArgumentException.
	 */
	public static XadesSignatureProductionPlace getInstance(Object obj)
	{
		if (obj == null || obj instanceof XadesSignatureProductionPlace)
		{
			return (XadesSignatureProductionPlace) obj;
		}

		if (obj instanceof SignatureProductionPlace)
		{
			SignatureProductionPlace place = (SignatureProductionPlace) obj;
			// The getters are passed in the constructor's parameter order; all four are strings,
			// so swapping two would compile and silently mix up the values.
			return new XadesSignatureProductionPlace(place.getCity(), place.getStateOrProvince(),
					place.getPostalCode(), place.getCountryName());
		}

		throw new IllegalArgumentException("Unknown object in factory.");
	}

	public XadesSignatureProductionPlace(String city, String stateOrProvince, String postalCode, String countryName)
	{
		this.city = city;
		this.stateOrProvince = stateOrProvince;
		this.postalCode = postalCode;
		this.countryName = countryName;
	}

	public String getCity()
	{
		return city;
	}

	public String getStateOrProvince()
	{
		return stateOrProvince;
	}

	public String getPostalCode()
	{
		return postalCode;
	}

	public String getCountryName()
	{
		return countryName;
	}

	public ElementProxy toElementProxy(Document doc, String namespace, String prefix) throws XMLSecurityException
	{
		// Each call creates a new element in doc, so repeated calls give separate elements rather
		// than sharing one.
		SignatureProductionPlace place = new SignatureProductionPlace(doc, namespace, prefix);
		place.setCity(city);
		place.setStateOrProvince(stateOrProvince);
		place.setPostalCode(postalCode);
		place.setCountryName(countryName);
		return place;
	}
}
