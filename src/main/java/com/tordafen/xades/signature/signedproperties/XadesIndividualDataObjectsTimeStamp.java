/*
 * Wraps the XAdES IndividualDataObjectsTimeStamp element in the shared time-stamp model. Instances
 * come from the no-argument constructor or from getInstance converting a parsed element.
 * addInclude accepts only Includes marked as referenced data, and newElementInstance makes the
 * inherited logic produce this element kind.
 */
package com.tordafen.xades.signature.signedproperties;

import com.tordafen.xades.internal.signature.signedproperties.IndividualDataObjectsTimeStamp;
import com.tordafen.xades.internal.type.XAdESTimeStampType;
import com.tordafen.xades.type.timestamp.XadesInclude;
import com.tordafen.xades.type.timestamp.XadesTimeStampType;

import org.apache.xml.security.signature.XMLSignatureException;
import org.w3c.dom.Document;

/**
 * Class XadesIndividualDataObjectsTimeStamp
 */
public class XadesIndividualDataObjectsTimeStamp extends XadesTimeStampType
{
	public static XadesIndividualDataObjectsTimeStamp getInstance(Object obj)
			throws XMLSignatureException {
		// Null yields null and an existing wrapper is returned unchanged.
		if (obj == null || obj instanceof XadesIndividualDataObjectsTimeStamp) {
			return (XadesIndividualDataObjectsTimeStamp) obj;
		}

		if (obj instanceof IndividualDataObjectsTimeStamp) {
			return new XadesIndividualDataObjectsTimeStamp((IndividualDataObjectsTimeStamp) obj);
		}

		// Other types, including the all-data-objects time-stamp element, are rejected.
		throw new IllegalArgumentException("Unknown object in factory.");
	}

	public XadesIndividualDataObjectsTimeStamp() {
	}

	/**
	 * Constructor XadesIndividualDataObjectsTimeStamp
	 * 
	 * @param timeStampToType
	 * @throws XMLSignatureException 
	 */
	private XadesIndividualDataObjectsTimeStamp(IndividualDataObjectsTimeStamp timeStampToType) throws XMLSignatureException
	{
		// The base type reads the parsed element's contents.
		super(timeStampToType);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addInclude(XadesInclude include) 
	{
		// An Include with referencedData false is refused before it reaches the base type's list;
		// a null include throws NullPointerException.
		if (!include.isReferencedData())
			throw new IllegalArgumentException("The referencedData attribute of all Include of the IndividualDataObjectsTimeStamp MUST be set to true.");
		super.addInclude(include);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected XAdESTimeStampType newElementInstance(Document doc, String xadesNS, String xadesPrefix, String canonicalizationMethodURI)
	{
		// Supplies the concrete IndividualDataObjectsTimeStamp element used by the inherited
		// logic.
		return new IndividualDataObjectsTimeStamp(doc, xadesNS, xadesPrefix, canonicalizationMethodURI);
	}
}
