package com.tordafen.dao.entities;

import com.tordafen.dao.exceptions.DeserializationException;
import com.tordafen.dao.exceptions.SerializationException;

import org.w3c.dom.Document;

/**
 * An entity that is read from and written to a DOM document.
 */
public interface IXMLDocumentSerializable {

	/**
	 * Reads the entity from a document.
	 * @param doc the document to read.
	 * @throws DeserializationException if the document does not hold a valid entity.
	 */
	public void fromXML(Document doc) throws DeserializationException;

	/**
	 * Writes the entity into a document.
	 * @param doc the document to write into.
	 * @return the document holding the entity.
	 * @throws SerializationException if the entity cannot be written.
	 */
	public Document toXml(Document doc) throws SerializationException;
}
