/*
 * Describes the format of one signed data object for a XAdES DataObjectFormat element: its object
 * reference plus an optional description, object identifier, MIME type and encoding. The reference
 * is fixed at construction and the other parts are set afterwards through setters. getInstance
 * converts a parsed DataObjectFormat element into this form, and toElementProxy builds a new
 * element from the current fields.
 */
package com.tordafen.xades.signature.signedproperties;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.signature.signedproperties.DataObjectFormat;
import com.tordafen.xades.internal.type.impl.ObjectIdentifier;
import com.tordafen.xades.type.XadesObjectIdentifier;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

/**
 * Class XadesDataObjectFormat
 */
public class XadesDataObjectFormat implements XMLElementEncodable
{

	/**
	 * Set only by the constructors; no setter changes it.
	 */
	private String objectReference;

	private String description;

	/**
	 * Optional; when null, no object identifier element is built during encoding.
	 */
	private XadesObjectIdentifier objectIdentifier;

	private String mimeType;

	private String encoding;

	public static XadesDataObjectFormat getInstance(Object obj) throws XMLSignatureException
	{
		if (obj == null || obj instanceof XadesDataObjectFormat)
		{
			return (XadesDataObjectFormat) obj;
		}

		if (obj instanceof DataObjectFormat)
		{
			return new XadesDataObjectFormat((DataObjectFormat) obj);
		}

		throw new IllegalArgumentException("Unknown object in factory.");
	}

	/**
	 * Only the reference is given here; description, identifier, MIME type and encoding start as
	 * null until their setters are called.
	 */
	public XadesDataObjectFormat(String objectReference)
	{
		this.objectReference = objectReference;
	}

	private XadesDataObjectFormat(DataObjectFormat dataObjectFormat) throws XMLSignatureException
	{
		objectReference = dataObjectFormat.getObjectReferenceAttribute();
		description = dataObjectFormat.getDescription();
		// The parsed identifier is converted through its own factory, which by its pattern returns
		// null when the element has no identifier.
		objectIdentifier = XadesObjectIdentifier.getInstance(dataObjectFormat.getObjectIdentifier());
		mimeType = dataObjectFormat.getMimeType();
		encoding = dataObjectFormat.getEncoding();

	}

	public String getObjectReference()
	{
		return objectReference;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public XadesObjectIdentifier getObjectIdentifier()
	{
		return objectIdentifier;
	}

	public void setObjectIdentifier(XadesObjectIdentifier objectIdentifier)
	{
		this.objectIdentifier = objectIdentifier;
	}

	public String getMimeType()
	{
		return mimeType;
	}

	public void setMimeType(String mimeType)
	{
		this.mimeType = mimeType;
	}

	public String getEncoding()
	{
		return encoding;
	}

	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	@Override
	public ElementProxy toElementProxy(Document doc, String namespace, String prefix) throws XMLSecurityException
	{
		// The identifier is the only nested element, so it is encoded and cast to the internal
		// ObjectIdentifier before the outer element is built.
		ObjectIdentifier objectIdentifierToEncode = null;
		if (objectIdentifier != null)
			objectIdentifierToEncode = (ObjectIdentifier) objectIdentifier.toElementProxy(doc, namespace, prefix);

		// Null fields are passed unchanged to the element constructor.
		return new DataObjectFormat(doc, namespace, prefix, objectReference, description, objectIdentifierToEncode, mimeType, encoding);
	}

}
