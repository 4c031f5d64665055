/*
 * Specializes the XML DOM document DAO for PredicatesEntity, whose fromXML and toXml convert
 * through the JAXB predicates helper; PredicatesDAOManager creates it with a new-document
 * configuration.
 */
package com.tordafen.compiler.bool.jaxb.dao;

import com.tordafen.dao.exceptions.DAOException;
import com.tordafen.dao.impl.DAOConfiguration;
import com.tordafen.dao.impl.XMLDOMDocumentDAO;

/**
 * DAO for {@link PredicatesEntity}
 * 
 */
public class PredicatesDAO extends XMLDOMDocumentDAO<PredicatesEntity> {
	public PredicatesDAO() throws DAOException {
		super();
	}

	public PredicatesDAO(DAOConfiguration config) throws DAOException {
		super(config);
	}
}
