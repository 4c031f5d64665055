/*
 * Wraps the XAdES AllDataObjectsTimeStamp element in the shared time-stamp model. An instance is
 * either created empty by the caller or built from a parsed element through getInstance. Each
 * Include added must point at referenced data, and newElementInstance makes the inherited encoding
 * produce this element kind.
 */
package com.tordafen.xades.signature.signedproperties;

import com.tordafen.xades.internal.signature.signedproperties.AllDataObjectsTimeStamp;
import com.tordafen.xades.internal.type.XAdESTimeStampType;
import com.tordafen.xades.type.timestamp.XadesInclude;
import com.tordafen.xades.type.timestamp.XadesTimeStampType;

import org.apache.xml.security.signature.XMLSignatureException;
import org.w3c.dom.Document;

/**
 * Class XadesAllDataObjectsTimeStamp
 */
public class XadesAllDataObjectsTimeStamp extends XadesTimeStampType 
{

	public static XadesAllDataObjectsTimeStamp getInstance(Object obj)
			throws XMLSignatureException {
		// A null argument returns null, and an existing wrapper is returned unchanged, so
		// getInstance can be applied to a value that may already be converted.
		if (obj == null || obj instanceof XadesAllDataObjectsTimeStamp) {
			return (XadesAllDataObjectsTimeStamp) obj;
		}

		if (obj instanceof AllDataObjectsTimeStamp) {
			return new XadesAllDataObjectsTimeStamp((AllDataObjectsTimeStamp) obj);
		}

		// Any other type is rejected, including the individual-data-objects time-stamp element.
		throw new IllegalArgumentException("Unknown object in factory.");
	}

	public XadesAllDataObjectsTimeStamp() {
	}

	/**
	 * Constructor XadesAllDataObjectsTimeStamp
	 * 
	 * @param timeStampToType
	 * @throws XMLSignatureException
	 */
	private XadesAllDataObjectsTimeStamp(AllDataObjectsTimeStamp timeStampToType)
			throws XMLSignatureException {
		// All reading of the parsed element is handed to the base type.
		super(timeStampToType);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addInclude(XadesInclude include) 
	{
		// Only Includes with referencedData true get through to the base type; a null include
		// throws NullPointerException here.
		if (!include.isReferencedData())
			throw new IllegalArgumentException("The referencedData attribute of all Include of the AllDataObjectsTimeStamp MUST be set to true.");
		super.addInclude(include);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected XAdESTimeStampType newElementInstance(Document doc, String xadesNS, String xadesPrefix, String canonicalizationMethodURI) 
	{
		// Supplies the concrete AllDataObjectsTimeStamp element, so the inherited logic builds
		// this element and not another time-stamp kind.
		return new AllDataObjectsTimeStamp(doc, xadesNS, xadesPrefix, canonicalizationMethodURI);
	}

}
