/*
 * Holds a XAdES CommitmentTypeIndication: a commitment type id, an optional list of object
 * references and optional qualifiers. A value is built by the caller through the public
 * constructors, or converted from a parsed CommitmentTypeIndication element by getInstance.
 * toElementProxy turns the id and qualifiers into their own elements first and then wraps them,
 * with the references, in a new CommitmentTypeIndication element. The all-signed-data-objects flag
 * is derived from whether references were given, not set directly.
 */
package com.tordafen.xades.signature.signedproperties;

import com.tordafen.xades.XMLElementEncodable;
import com.tordafen.xades.internal.signature.signedproperties.CommitmentTypeIndication;
import com.tordafen.xades.internal.type.impl.CommitmentTypeId;
import com.tordafen.xades.internal.type.impl.CommitmentTypeQualifiers;
import com.tordafen.xades.type.XadesCommitmentTypeId;
import com.tordafen.xades.type.XadesCommitmentTypeQualifiers;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;

/**
 * Class XadesCommitmentTypeIndication
 */
public class XadesCommitmentTypeIndication implements XMLElementEncodable
{

	/**
	 * Required for encoding, since toElementProxy calls it without a null check.
	 */
	private XadesCommitmentTypeId commitmentTypeId;
	/**
	 * Null means the commitment covers all signed data objects; otherwise each entry is a
	 * reference to one signed data object.
	 */
	private String[] objectReference;
	/**
	 * Kept alongside objectReference; encoding does not read it and relies on objectReference
	 * alone.
	 */
	private boolean allSignedDataObject;
	private XadesCommitmentTypeQualifiers commitmentTypeQualifiers;

	public static XadesCommitmentTypeIndication getInstance(Object obj) throws XMLSecurityException
	{
		// Null returns null and an existing wrapper is returned as is; only the parsed element
		// type is converted.
		if (obj == null || obj instanceof XadesCommitmentTypeIndication)
		{
			return (XadesCommitmentTypeIndication) obj;
		}

		if (obj instanceof CommitmentTypeIndication)
		{
			return new XadesCommitmentTypeIndication((CommitmentTypeIndication) obj);
		}

		throw new IllegalArgumentException("Unknown object in factory.");
	}

	public XadesCommitmentTypeIndication(XadesCommitmentTypeId commitmentTypeId)
	{
		this(commitmentTypeId, null, null);
	}

	public XadesCommitmentTypeIndication(XadesCommitmentTypeId commitmentTypeId, XadesCommitmentTypeQualifiers commitmentTypeQualifiers)
	{
		this(commitmentTypeId, null, commitmentTypeQualifiers);
	}

	public XadesCommitmentTypeIndication(XadesCommitmentTypeId commitmentTypeId, String[] objectReference)
	{
		this(commitmentTypeId, objectReference, null);
	}

	public XadesCommitmentTypeIndication(XadesCommitmentTypeId commitmentTypeId, String[] objectReference, XadesCommitmentTypeQualifiers commitmentTypeQualifiers)
	{
		this.commitmentTypeId = commitmentTypeId;
		this.objectReference = objectReference;
		// A null array means all signed data objects; any non-null array, even an empty one, sets
		// the flag false. For example, {"#obj1"} gives false.
		this.allSignedDataObject = (objectReference == null);
		this.commitmentTypeQualifiers = commitmentTypeQualifiers;
	}

	private XadesCommitmentTypeIndication(CommitmentTypeIndication indication) throws XMLSecurityException
	{
		CommitmentTypeId id = indication.getCommitmentTypeId();

		this.commitmentTypeId = XadesCommitmentTypeId.getInstance(id);

		int objectReferenceLength = indication.getObjectReferenceLength();

		// When the parsed element has no references, objectReference stays null.
		if (objectReferenceLength > 0)
		{
			objectReference = new String[objectReferenceLength];
			for (int i = 0; i < objectReferenceLength; i++)
			{
				objectReference[i] = indication.getObjectReference(i);
			}
		}

		// Taken from the parsed element itself rather than derived from the reference count as the
		// public constructor does.
		this.allSignedDataObject = indication.isAllSignedDataObjects();

		CommitmentTypeQualifiers qualifiers = indication.getCommitmentTypeQualifiers();
		// Qualifiers are optional, so the field stays null when the element has none.
		if (qualifiers != null)
		{
			this.commitmentTypeQualifiers = XadesCommitmentTypeQualifiers.getInstance(qualifiers);
		}
	}

	public XadesCommitmentTypeId getCommitmentTypeId()
	{
		return commitmentTypeId;
	}

	public boolean isAllSignedDataObjects()
	{
		return allSignedDataObject;
	}

	/**
	 * Returns the stored array itself, or null when no references were given.
	 */
	public String[] getObjectReferences()
	{
		return objectReference;
	}

	public XadesCommitmentTypeQualifiers getCommitmentTypeQualifiers()
	{
		return commitmentTypeQualifiers;
	}

	/**
	 * Method toElementProxy
	 * 
	 * @param doc
	 * @param namespace
	 * @param prefix
	 * @return ElementProxy
	 * @throws XMLSecurityException
	 */
	@Override
	public ElementProxy toElementProxy(Document doc, String namespace, String prefix) throws XMLSecurityException
	{
		// Qualifiers are encoded only when present; null is passed on otherwise.
		CommitmentTypeQualifiers ctq = null;
		if (commitmentTypeQualifiers != null)
		{
			ctq = (CommitmentTypeQualifiers) commitmentTypeQualifiers.toElementProxy(doc, namespace, prefix);
		}

		// The id is encoded first and cast to the internal CommitmentTypeId, so its toElementProxy
		// must return that type.
		return new CommitmentTypeIndication(doc, namespace, prefix, (CommitmentTypeId) commitmentTypeId.toElementProxy(doc, namespace, prefix), objectReference, ctq);

	}

}
