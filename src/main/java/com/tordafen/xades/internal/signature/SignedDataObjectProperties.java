/*
 * Builds or wraps a SignedDataObjectProperties element, a container for four kinds of repeatable
 * entries: DataObjectFormat, CommitmentTypeIndication, AllDataObjectsTimeStamp and
 * IndividualDataObjectsTimeStamp. Each kind has a count method, an index-based getter and an add
 * method, and callers pair the count with the getter to walk entries from 0 up to the count minus
 * one. The add methods ignore null and append in call order, each followed by a newline. Lookups
 * use the base namespace, so entries in another namespace are not seen.
 */
package com.tordafen.xades.internal.signature;

import com.tordafen.xades.internal.signature.signedproperties.AllDataObjectsTimeStamp;
import com.tordafen.xades.internal.signature.signedproperties.CommitmentTypeIndication;
import com.tordafen.xades.internal.signature.signedproperties.DataObjectFormat;
import com.tordafen.xades.internal.signature.signedproperties.IndividualDataObjectsTimeStamp;
import com.tordafen.xades.internal.utils.XAdESConstants;
import com.tordafen.xades.internal.utils.XAdESElementProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.utils.IdResolver;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SignedDataObjectProperties extends XAdESElementProxy {

	static Class signedDataObjectPropertiesClass;

	/**
	 * Logger named after this class, resolved by name through classForName when the class loads.
	 */
	static Log log = LogFactory.getLog((signedDataObjectPropertiesClass == null ? (signedDataObjectPropertiesClass = classForName("com.tordafen.xades.internal.signature.SignedDataObjectProperties")) : signedDataObjectPropertiesClass).getName());

	public SignedDataObjectProperties(Document doc) {
		this(doc, XAdESConstants.AdvancedSignatureSpecNS_1_3_2, null);
	}

	public SignedDataObjectProperties(Document doc, String namespace, String prefix) {
		super(doc, namespace, prefix);
		// Starts the new element with a newline so the first appended entry sits on its own line.
		XMLUtils.addReturnToElement(this._constructionElement);
	}

	public SignedDataObjectProperties(Element element, String baseURI) throws XMLSecurityException {
		super(element, baseURI);
	}

	/**
	 * A null id leaves the element unchanged. Registering the id lets
	 * same-document references resolve here.
	 */
	public void setId(String id) {
		if (id != null) {
			this._constructionElement.setAttributeNS(null, "Id", id);
			IdResolver.registerElementById(this._constructionElement, id);
		}
	}

	public String getId() {
		return this._constructionElement.getAttributeNS(null, "Id");
	}

	/**
	 * Counts DataObjectFormat entries with the inherited length helper in the base namespace; the
	 * result bounds the index that getDataObjectFormat accepts.
	 */
	public int getDataObjectFormatLength() {
		return length(getBaseNamespace(), "DataObjectFormat");
	}

	public int getCommitmentTypeIndicationLength() {
		return length(getBaseNamespace(), "CommitmentTypeIndication");
	}

	public int getAllDataObjectsTimeStampLength() {
		return length(getBaseNamespace(), "AllDataObjectsTimeStamp");
	}

	public int getIndividualDataObjectsTimeStampLength() {
		return length(getBaseNamespace(), "IndividualDataObjectsTimeStamp");
	}

	public DataObjectFormat getDataObjectFormat(int index) throws XMLSignatureException {
		try {
			// selectNode walks the children from the first one and returns the match numbered
			// index, counting only elements with this name; with two DataObjectFormat children,
			// index 1 gives the second and index 2 gives null.
			Element element = XMLUtils.selectNode(this._constructionElement.getFirstChild(), getBaseNamespace(), "DataObjectFormat", index);
			return element == null ? null : new DataObjectFormat(element, this._baseURI);
		} catch (XMLSecurityException exception) {
			// Library failures while wrapping the found element are rethrown as
			// XMLSignatureException with the original as cause, so callers handle one exception
			// type.
			throw new XMLSignatureException("empty", exception);
		}
	}

	public CommitmentTypeIndication getCommitmentTypeIndication(int index) throws XMLSignatureException {
		try {
			// This is the same lookup as for DataObjectFormat; entries of other kinds placed
			// between them do not shift the index, because only elements with this name are
			// counted.
			Element element = XMLUtils.selectNode(this._constructionElement.getFirstChild(), getBaseNamespace(), "CommitmentTypeIndication", index);
			return element == null ? null : new CommitmentTypeIndication(element, this._baseURI);
		} catch (XMLSecurityException exception) {
			throw new XMLSignatureException("empty", exception);
		}
	}

	public AllDataObjectsTimeStamp getAllDataObjectsTimeStamp(int index) throws XMLSignatureException {
		try {
			Element element = XMLUtils.selectNode(this._constructionElement.getFirstChild(), getBaseNamespace(), "AllDataObjectsTimeStamp", index);
			return element == null ? null : new AllDataObjectsTimeStamp(element, this._baseURI);
		} catch (XMLSecurityException exception) {
			throw new XMLSignatureException("empty", exception);
		}
	}

	public IndividualDataObjectsTimeStamp getIndividualDataObjectsTimeStamp(int index) throws XMLSignatureException {
		try {
			Element element = XMLUtils.selectNode(this._constructionElement.getFirstChild(), getBaseNamespace(), "IndividualDataObjectsTimeStamp", index);
			return element == null ? null : new IndividualDataObjectsTimeStamp(element, this._baseURI);
		} catch (XMLSecurityException exception) {
			throw new XMLSignatureException("empty", exception);
		}
	}

	public void addDataObjectFormat(DataObjectFormat dataObjectFormat) {
		// A null argument makes this a no-op. The element must belong
		// to this element's Document. One already placed elsewhere in the tree is moved here.
		if (dataObjectFormat != null) {
			this._constructionElement.appendChild(dataObjectFormat.getElement());
			// Newline after the entry keeps the next appended entry on its own line.
			XMLUtils.addReturnToElement(this._constructionElement);
		}
	}

	public void addCommitmentTypeIndication(CommitmentTypeIndication commitmentTypeIndication) {
		if (commitmentTypeIndication != null) {
			// The class does not sort entries by kind, so the serialized order is exactly the
			// order of the add calls across all four methods.
			this._constructionElement.appendChild(commitmentTypeIndication.getElement());
			XMLUtils.addReturnToElement(this._constructionElement);
		}
	}

	public void addAllDataObjectsTimeStamp(AllDataObjectsTimeStamp allDataObjectsTimeStamp) {
		if (allDataObjectsTimeStamp != null) {
			this._constructionElement.appendChild(allDataObjectsTimeStamp.getElement());
			XMLUtils.addReturnToElement(this._constructionElement);
		}
	}

	public void addIndividualDataObjectsTimeStamp(IndividualDataObjectsTimeStamp individualDataObjectsTimeStamp) {
		if (individualDataObjectsTimeStamp != null) {
			this._constructionElement.appendChild(individualDataObjectsTimeStamp.getElement());
			XMLUtils.addReturnToElement(this._constructionElement);
		}
	}

	public String getBaseLocalName() {
		return "SignedDataObjectProperties";
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException exception) {
			// Static field initializers cannot throw checked exceptions, so a missing class
			// becomes an error with the original cause attached.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
		}
	}
}
