package com.tordafen.dao.impl;

import com.tordafen.dao.entities.IXMLDocumentSerializable;
import com.tordafen.dao.exceptions.DAOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * A data access object that keeps its entities in a DOM document, started as its
 * configuration's {@link BootstrapMethod} says.
 * @param <T> the entity type, read from and written to the document.
 */
public class XMLDOMDocumentDAO<T extends IXMLDocumentSerializable> {

	protected Document document;

	/**
	 * Uses the default configuration (a new document).
	 */
	public XMLDOMDocumentDAO() throws DAOException {
		this(new DAOConfiguration());
	}

	public XMLDOMDocumentDAO(DAOConfiguration config) throws DAOException {
		if (config.getBoot() == BootstrapMethod.NEW_DOCUMENT) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				document = factory.newDocumentBuilder().newDocument();
			} catch (ParserConfigurationException e) {
				throw new DAOException(e);
			}
		}
	}
}
