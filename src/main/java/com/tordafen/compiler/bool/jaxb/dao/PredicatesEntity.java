package com.tordafen.compiler.bool.jaxb.dao;

import com.tordafen.compiler.bool.jaxb.entities.PredicatesType;
import com.tordafen.dao.entities.IXMLDocumentSerializable;
import com.tordafen.dao.exceptions.DeserializationException;
import com.tordafen.dao.exceptions.SerializationException;

import javax.xml.bind.JAXBException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * This entity represents all the set of predicates.
 * 
 */
public class PredicatesEntity implements IXMLDocumentSerializable {
	/**
	 * A {@link PredicatesType} instance
	 */
	private PredicatesType predicates;

	/**
	 * {@inheritDoc}
	 * 
	 */
	public void fromXML(Document doc) throws DeserializationException {
		try {
			// Needs PredicatesJAXBManager to be initialized first; otherwise getHelper() returns
			// null and this throws NullPointerException.
			this.predicates = PredicatesJAXBManager.getHelper().unmarshall(doc);
		} catch (JAXBException e) {
			// Binding errors and schema validation errors both surface as
			// DeserializationException.
			throw new DeserializationException(e);
		} catch (SAXException e) {
			throw new DeserializationException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	public Document toXml(Document doc) throws SerializationException {
		try {
			// Same precondition as fromXML: the manager's helper must already exist.
			PredicatesJAXBManager.getHelper().marshall(predicates, doc);
		} catch (JAXBException e) {
			throw new SerializationException(e);
		}

		// Returns the document it was given, now holding the marshalled predicates.
		return doc;
	}

	/**
	 * Returns the predicates
	 * 
	 * @return the {@link #predicates} attribute value
	 */
	public PredicatesType getPredicates() {
		return predicates;
	}

	/**
	 * Establish a new value to the {@link #predicates} attribute
	 * 
	 * @param predicates
	 *            the predicates value to set
	 */
	public void setPredicates(PredicatesType predicates) {
		this.predicates = predicates;
	}

}
